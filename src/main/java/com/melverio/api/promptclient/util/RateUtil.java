/*
 * Opens the app market's listing for the running app, found by its own package name, so the user
 * can rate it.
 */
package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {

	// the app's own market page
	public static void Rate(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + activity.getPackageName())));
	}
}
