/*
 * Hands the file to another app through an ACTION_SEND intent typed image/jpeg, with the file's
 * file URI as the stream extra.
 */
package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {

	public static void share(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(intent);
	}
}
