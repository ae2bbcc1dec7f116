/*
 * Opens a progress dialog through ProgressDialog.show and returns it, so the caller can dismiss it
 * later.
 */
package com.melverio.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	public static ProgressDialog showProgress(Context context, String title,
			String message, boolean indeterminate) {
		return ProgressDialog.show(context, title, message, indeterminate);
	}
}
