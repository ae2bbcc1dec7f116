/*
 * Stand-in for the Alipay secure payment service app (a payment service that
 * can't be had here). It is reached only when its package is installed, and it
 * answers every order as not paid: a trade is paid only by the pay server
 * stand-in's markPaid().
 */
package com.alipay.android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class SecurePayService {

	public static final String PACKAGE = "com.alipay.android.app";
	public static final String NOT_PAID = "resultStatus={6001};memo={not paid};result={}";

	// null when the service app is not installed
	public static SecurePayService connect(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return new SecurePayService();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String pay(String orderInfo) {
		Log.i("SecurePayService", orderInfo + " -> " + NOT_PAID);
		return NOT_PAID;
	}
}
