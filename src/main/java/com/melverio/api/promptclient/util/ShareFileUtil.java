/*
 * Copies the named asset into a same-named file in the external cache, 4 KB at a time, and returns
 * that file; any IOException prints its trace and yields null, which callers must check.
 */
package com.melverio.api.promptclient.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareFileUtil {

	// copies an asset to the external cache, where another app can read it
	public static File getShareFileFromAsset(Activity activity, String name) {
		File file = new File(activity.getExternalCacheDir(), name);
		try {
			InputStream in = activity.getAssets().open(name);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
