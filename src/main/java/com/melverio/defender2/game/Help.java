package com.melverio.defender2.game;

// The help overlay; while it shows it takes the keys.
public class Help {

	private static boolean _isShow;

	public static boolean isShow() {
		return _isShow;
	}

	public static void backKeyDown() {
		_isShow = false;
	}
}
