/*
 * Stand-in for the Tapjoy SDK (outside code that can't be had here): it takes
 * the connect call and logs it; nothing is sent anywhere.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId,
			String secretKey) {
		Log.i("TapjoyConnect", "connect " + context.getPackageName() + " as " + appId);
	}
}
