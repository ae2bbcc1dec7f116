/*
 * Drives an Alipay purchase and then reconciles it with a payment server in the background.
 * getInstance gives one shared instance. init stores the game id, activity and callback, opens the
 * preference store, builds a device id and starts the check loop, so pay must come after init. The
 * loop asks the server which pending trades are paid and hands each to the callback. Accepted
 * trades move from the pending list to the paid list, and the paid list is then reported back for
 * confirmation. Both lists live in DataPreferences, so they survive restarts.
 */
package com.melverio.alipay.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.melverio.alipay.BaseHelper;
import com.melverio.alipay.MobileSecurePayHelper;
import com.melverio.alipay.MobileSecurePayer;
import com.melverio.alipay.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayManager {

	/**
	 * Created lazily under the class lock in getInstance. Calling init again on it replaces the
	 * fields and starts another check loop.
	 */
	private static AlipayManager _alipayManager;
	/**
	 * Built by getDeviceid during init and sent as deviceId with both server requests.
	 */
	private static String _deviceid;

	private Activity _context;
	private int _gameId;
	
	private IAfterPaymentOperate _callBackOperate;

	private ProgressDialog mProgress = null;

	/**
	 * Back-off delay of the check loop in milliseconds, reset to 1000 at each loop start and
	 * doubled before each sleep.
	 */
	private int _sleepTime;
	/**
	 * lock guards isRunning and waitCount; together they allow one running loop and at most one
	 * more waiting for it to finish.
	 */
	private Integer lock = 0;
	private boolean isRunning = false;
	private int waitCount = 0;

	public synchronized static AlipayManager getInstance() {
		if (_alipayManager == null) {
			_alipayManager = new AlipayManager();
		}
		return _alipayManager;
	}

	public void init(int gameId, Activity context,IAfterPaymentOperate operate) {
		// gameId must be positive; zero or a negative id is rejected the same way as a null
		// argument.
		if (gameId <= 0 || context == null || operate == null) {
			throw new IllegalArgumentException(
					"Method init doesn't accept null argument");
		}
		this._gameId = gameId;
		this._context = context;
		this._callBackOperate = operate;
		
		// The preference store must be ready before getDeviceid and the check loop read from it.
		DataPreferences.init(_context.getApplicationContext());
		_deviceid = getDeviceid();

		checkTradeResponseLoop();
	}

	public void pay(String subjectId) {
		try {
			/*
			 * 查询终端设备是否安装了支付宝安全支付服务， 如果已经安装，则启动快速安全支付；否则按照提示安装安全支付服务
			 */
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
					_context);
			boolean isMobileSpExist = mspHelper.detectMobileSp();
			// When the service is missing, no progress dialog is shown and no payment begins.
			if (!isMobileSpExist) {
				return;
			}
		} catch (Exception e) {
			// A failing detection check only shows a toast; the payment attempt below still goes
			// ahead.
			Toast.makeText(_context, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
		mProgress = BaseHelper.showProgress(_context, "提示：", "正在进行安全支付...",
				false);
		MobileSecurePayer msp = new MobileSecurePayer();
		// When the payer reports false the dialog is closed here; otherwise it stays open until
		// closeProgress is called.
		if (!msp.pay(subjectId, _gameId, _deviceid, this, _context)) {
			closeProgress();
		}
	}

	public void checkTradeResponseLoop() {
		new Thread() {
			public void run() {

				try {
					// A new loop starts at once when none is running. If one is running it waits
					// for it, and if another caller is already waiting it returns, since that
					// waiting loop will read both lists afresh when it runs.
					synchronized (lock) {
						if (isRunning) {
							if (waitCount > 0) {
								return;
							} else {
								waitCount++;
								try {
									lock.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
									return;
								} finally {
									// Decremented in finally so an interrupted waiter also frees
									// the waiting slot.
									waitCount--;
								}
							}
						}
						isRunning = true;
					}
					// Worked delays: 2 s, 4 s and so on up to 2048 s; the next one, 4096 s,
					// exceeds the one-hour cap of 3,600,000 ms and the loop ends, so there are at
					// most 11 sleeps and 12 rounds of checks.
					_sleepTime = 1000;
					while (true) {
						checkFinishedTrades();
						comfirmFinishedTrades();
						// The loop stops as soon as both lists are blank.
						if (needCheck()) {
							try {
								_sleepTime *= 2;
								if (_sleepTime <= 60 * 1000 * 60) {
									Thread.sleep(_sleepTime);
								} else {
									return;
								}
							} catch (InterruptedException e) {
								// An interrupted sleep just starts the next round early; the delay
								// keeps growing.
								e.printStackTrace();
							}
						} else {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					synchronized (lock) {
						// Clears the running flag and wakes a loop waiting in the block above.
						isRunning = false;
						lock.notify();
					}
				}
			}
		}.start();
	}

	/**
	 * True when either the pending list or the paid list holds any non-blank text.
	 */
	private boolean needCheck() {
		String outTradeNos;
		boolean need = false;
		outTradeNos = DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS);
		if (outTradeNos != null && outTradeNos.trim().length() > 0)
			need = true;
		outTradeNos = DataPreferences
				.getOutTradeNos(DataPreferences.TRADE_NOS_PAYED);
		if (outTradeNos != null && outTradeNos.trim().length() > 0)
			need = true;
		return need;
	}

	private void checkFinishedTrades() {
		String outTradeNos = DataPreferences
				.getOutTradeNos(DataPreferences.TRADE_NOS);
		String[] responseTradeListArr;
		if (outTradeNos == null || outTradeNos.trim().length() <= 0)
			return;
		responseTradeListArr = getTradeList();
		if (responseTradeListArr == null || responseTradeListArr.length <= 0)
			return;
		getToConfirmTradeList(responseTradeListArr);
		return;
	}

	/**
	 * For each trade the server reports as paid: if it is already in the paid list, it is only
	 * dropped from the pending list. Otherwise the callback is told, and only a true return moves
	 * the trade to the paid list. A false return leaves the trade pending, so the next round
	 * offers it again.
	 */
	private void getToConfirmTradeList(String[] responseTradeListArr) {
		String toComfirm;
		String[] toComfirmArr = null;
		toComfirm = DataPreferences
				.getOutTradeNos(DataPreferences.TRADE_NOS_PAYED);
		if (toComfirm != null) {
			toComfirmArr = toComfirm.split(":");
		}
		for (int i = 0; i < responseTradeListArr.length; i++) {
			String[] outTradeNoArr = responseTradeListArr[i].split("_");
			if (!isInArray(responseTradeListArr[i], toComfirmArr)) {
				// Trade numbers need at least three underscore-separated parts; for "x_y_z" the
				// callback receives "z".
				if(_callBackOperate.onPurchaseSuccess(outTradeNoArr[2])){
					DataPreferences.moveOutTradeNo(responseTradeListArr[i],
							DataPreferences.TRADE_NOS,
							DataPreferences.TRADE_NOS_PAYED);
				}				
			} else {
				DataPreferences.remOutTradeNo(responseTradeListArr[i],
						DataPreferences.TRADE_NOS);
			}
		}
		return;
	}

	/**
	 * Exact string match; a null array or a null value counts as not found.
	 */
	private boolean isInArray(String no, String[] noArr) {
		boolean found = false;
		if (noArr == null || no == null)
			return found;
		for (int i = 0; i < noArr.length; i++) {
			if (no.equals(noArr[i])) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Sends the whole colon-joined paid list in one request. Entries are removed only when the
	 * server answers errorCode 0, so a failed request keeps all of them for the next round.
	 */
	private void comfirmFinishedTrades() {
		String outTradeNos;
		outTradeNos = DataPreferences
				.getOutTradeNos(DataPreferences.TRADE_NOS_PAYED);
		if (outTradeNos == null || outTradeNos.trim().length() <= 0)
			return;
		boolean result = confirmTradeState(outTradeNos);
		if (result) {
			String[] outTradeNoArr = outTradeNos.split(":");
			for (int i = 0; i < outTradeNoArr.length; i++) {
				DataPreferences.remOutTradeNo(outTradeNoArr[i],
						DataPreferences.TRADE_NOS_PAYED);
			}
		}
	}

	/**
	 * Returns the server's paid trade numbers for this game and device. It returns null on a
	 * non-zero errorCode, after toasting the server's tips, and on any network or JSON error.
	 */
	private String[] getTradeList() {
		String[] outTradeNosArr = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("function", "getTradeList");
		params.put("gameId", String.valueOf(_gameId));
		params.put("deviceId", _deviceid);
		AbstractPostRequest melverioRequest = new SimplePostRequest(
				"http://payserver.example/alipay/main/Command.php", params);
		try {
			String response = melverioRequest.sendRequest();
			JSONObject object = JsonParser.stringToJSONObject(response);
			String errorCode = object.getString("errorCode");
			if (errorCode.equals("0")) {
				JSONArray jsonArray = object.getJSONArray("outTradeNos");
				outTradeNosArr = JsonParser.parseArrayFromJsonArray(jsonArray);
			} else {
				String tips = object.getString("tips");
				showTips(tips);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outTradeNosArr;
	}

	/**
	 * True only for errorCode 0. Any other code shows the tips and gives false, as do network and
	 * JSON errors.
	 */
	private boolean confirmTradeState(String outTradeNos) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("function", "confirmTradeState");
		params.put("deviceId", _deviceid);
		params.put("gameId", String.valueOf(_gameId));
		params.put("outTradeNos", outTradeNos);
		AbstractPostRequest melverioRequest = new SimplePostRequest(
				"http://payserver.example/alipay/main/Command.php", params);
		try {
			String response = melverioRequest.sendRequest();
			JSONObject object = JsonParser.stringToJSONObject(response);
			String errorCode = object.getString("errorCode");
			if (errorCode.equals("0")) {
				return true;
			} else {
				String tips = object.getString("tips");
				showTips(tips);
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The id is the IMEI, or a stored 32-character random string when the IMEI is empty, followed
	 * by a stored random int. Both random parts are created on first use and then reused, keeping
	 * the id the same across runs. If reading the IMEI throws, the id is just the stored int.
	 */
	private String getDeviceid() {
		StringBuilder sb = new StringBuilder();
		try {
			TelephonyManager telephonyManager = (TelephonyManager) _context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if (imei == null || imei.length() == 0) {
				String savedImei = DataPreferences.getRanImei();
				if (savedImei != null && savedImei.trim().length() != 0) {
					imei = savedImei;
				} else {
					imei = getRandomString(32);
					DataPreferences.setRanImei(imei);
				}
			}
			sb.append(imei);
		} catch (Throwable e) {
		}

		String dataRanNum = DataPreferences.getRanNum();
		if (dataRanNum == null) {
			Random random = new Random(System.currentTimeMillis());
			dataRanNum = String.valueOf(random.nextInt());
			DataPreferences.setRanNum(dataRanNum);
		}
		sb.append(dataRanNum);
		return sb.toString();
	}

	private String getRandomString(int length) { // length表示生成字符串的长度

		String base = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";

		Random random = new Random();

		StringBuffer sf = new StringBuffer();

		for (int i = 0; i < length; i++) {

			// Each character is drawn uniformly by index from base.
			int number = random.nextInt(base.length());

			sf.append(base.charAt(number));

		}

		return sf.toString();

	}
	
	// the check loop runs off the UI thread, where a toast cannot be made
	private void showTips(final String tips) {
		_context.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(_context, tips, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Clearing mProgress makes a second call do nothing; errors from dismissing are only logged.
	 */
	public void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
