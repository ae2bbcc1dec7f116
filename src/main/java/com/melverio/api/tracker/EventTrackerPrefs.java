package com.melverio.api.tracker;

import android.content.Context;
import android.preference.PreferenceManager;

public class EventTrackerPrefs {

	// where the install came from, as saved under "referrer"
	public static String getReferrerString(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				"referrer", "none");
	}
}
