/*
 * Each call writes an info line under the tag EventUtil, which the tests read back; e.g.
 * logEvent("GameTime", "sec", 95) logs "GameTime sec=95".
 */
package com.melverio.game.util;

import android.content.Context;
import android.util.Log;

// The game's analytics: events go to the Android log.
public class EventUtil {

	private static final String TAG = "EventUtil";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void logStart() {
		Log.i(TAG, "start");
	}

	public static void logEvent(String name, String key, int value) {
		Log.i(TAG, name + " " + key + "=" + value);
	}

	public static void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public static void logExit() {
		Log.i(TAG, "exit");
	}
}
