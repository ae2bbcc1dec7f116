/*
 * Connects to the secure payment service, saves a new trade number as pending, then pays on a
 * worker thread; when pay returns, the manager closes its progress and polls for the result on the
 * UI thread.
 */
package com.melverio.alipay;

import android.app.Activity;

import com.alipay.android.app.SecurePayService;
import com.melverio.alipay.server.AlipayManager;
import com.melverio.alipay.server.DataPreferences;

public class MobileSecurePayer {

	// false when the secure payment service cannot be reached
	public boolean pay(String subjectId, int gameId, String deviceId,
			final AlipayManager manager, final Activity activity) {
		final SecurePayService service = SecurePayService.connect(activity);
		if (service == null) {
			return false;
		}
		// E.g. game 1, device "imei7", item "defender1" at millisecond 100 gives
		// "1_imei7_defender1_100".
		final String outTradeNo = gameId + "_" + deviceId + "_" + subjectId + "_"
				+ System.currentTimeMillis();
		DataPreferences.setOutTradeNo(outTradeNo, DataPreferences.TRADE_NOS);
		new Thread() {
			public void run() {
				service.pay("out_trade_no=\"" + outTradeNo + "\"");
				// whether it was paid is told by the pay server
				activity.runOnUiThread(new Runnable() {
					public void run() {
						manager.closeProgress();
						manager.checkTradeResponseLoop();
					}
				});
			}
		}.start();
		return true;
	}
}
