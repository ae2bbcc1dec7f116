package com.melverio.defender2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

// Gives the game's data files from the assets.
public class DataProvider {

	private static Context _context;

	public static void init(Context context) {
		_context = context.getApplicationContext();
	}

	public static InputStream open(String name) throws IOException {
		return _context.getAssets().open(name);
	}
}
