/*
 * Persists the manager's state in the default shared preferences: two colon-separated lists of
 * trade numbers, pending and paid, plus the stored random parts of the device id. init must run
 * before any other call, because every accessor uses prefsdata directly. List updates read the
 * string, edit it and commit it back while holding the lock of the key string. In the shown
 * callers that key is one of the shared constants.
 */
package com.melverio.alipay.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class DataPreferences {
	public static SharedPreferences prefsdata;
	public final static String RAN_NUM = "ALIPAY-RanNum";

	public final static String RAN_IMEI = "ALIPAY-RanIMEI";

	public final static String TRADE_NOS = "ALIPAY-OutTradeNos";

	public final static String TRADE_NOS_PAYED = "ALIPAY-OutTradeNosPayed";

	public synchronized static void init(Context context) {
		if (prefsdata == null) {
			prefsdata = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * Appends to the end even when the number is already present; a null or blank number leaves
	 * the list unchanged.
	 */
	public static void setOutTradeNo(String outTradeNo,String key) {
		synchronized (key) {
			String outTradeNos = getOutTradeNos(key);
			if (outTradeNo == null || outTradeNo.trim().length() <= 0)
				return;
			if (outTradeNos != null && outTradeNos.length() > 0) {
				outTradeNos += ":" + outTradeNo;
			} else {
				outTradeNos = outTradeNo;
			}
			SharedPreferences.Editor editor = prefsdata.edit();
			editor.putString(key, outTradeNos);
			editor.commit();
		}
	}

	public static String getOutTradeNos(String key) {
		return prefsdata.getString(key, null);
	}

	/**
	 * Drops every entry equal to the number after trimming, so removing "a" from "a:b:a" leaves
	 * "b". An emptied list deletes the key rather than storing an empty string.
	 */
	public static void remOutTradeNo(String outTradeNo,String key) {
		synchronized (key) {
			String outTradeNos = getOutTradeNos(key);
			if (outTradeNo == null) {
				return;
			}
			if (outTradeNos != null && outTradeNos.trim().length() > 0) {
				String[] outTradeNosArr = outTradeNos.split(":");
				List<String> newTradeNosList = new ArrayList<String>();
				for (int i = 0; i < outTradeNosArr.length; i++) {
					if (!outTradeNo.trim().equals(outTradeNosArr[i].trim())) {
						newTradeNosList.add(outTradeNosArr[i].trim());
					}
				}

				StringBuffer newTradeNos = new StringBuffer();
				if (newTradeNosList.size() != 0) {
					for (int k = 0; k < newTradeNosList.size(); k++) {
						if (k > 0)
							newTradeNos.append(":");
						newTradeNos.append(newTradeNosList.get(k));
					}
				}
				SharedPreferences.Editor editor = prefsdata.edit();
				if (newTradeNos.toString().trim().length() == 0) {
					editor.remove(key);
				} else {
					editor.putString(key, newTradeNos.toString());
				}
				editor.commit();
			}
		}
	}
	/**
	 * The removal and the append each take their own key lock in turn, not both at once.
	 */
	public static void moveOutTradeNo(String outTradeNo,String fromKey,String toKey){
		remOutTradeNo(outTradeNo, fromKey);
		setOutTradeNo(outTradeNo, toKey);
	}
	public static void setRanNum(String ranNum) {
		SharedPreferences.Editor editor = prefsdata.edit();
		editor.putString(RAN_NUM, ranNum);
		editor.commit();
	}

	public static String getRanNum() {
		return prefsdata.getString(RAN_NUM, null);
	}

	public static void setRanImei(String ranImei) {
		SharedPreferences.Editor editor = prefsdata.edit();
		editor.putString(RAN_IMEI, ranImei);
		editor.commit();
	}

	public static String getRanImei() {
		return prefsdata.getString(RAN_IMEI, null);
	}

}
