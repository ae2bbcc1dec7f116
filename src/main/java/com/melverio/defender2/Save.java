package com.melverio.defender2;

import android.content.Context;
import android.content.SharedPreferences;

public class Save {

	private static SharedPreferences _prefs;

	public static void init(Context context) {
		_prefs = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		Param.gold = loadData("gold");
		Param.stone = loadData("magicStone");
		// a purchase stores 1: ads stay off
		Param.isShowAd = loadData("isShowAd") != 1;
	}

	public static int loadData(String key) {
		return loadData(key, 0);
	}

	public static int loadData(String key, int defaultValue) {
		return _prefs.getInt(key, defaultValue);
	}

	public static void saveData(String key, int value) {
		saveData(key, value, 1);
	}

	// n is how many times the write is tried before it is given up.
	public static void saveData(String key, int value, int n) {
		SharedPreferences.Editor editor = _prefs.edit().putInt(key, value);
		for (int i = 0; i < n && !editor.commit(); i++) {
		}
	}

	// keeps what a battle changed
	public static void pauseSaveData() {
		saveData("gold", Param.gold);
		saveData("magicStone", Param.stone);
	}
}
