/*
 * Reads the display size and derives one scale per axis from the design screen, e.g. 1280x720
 * gives scaleX 1.6 and scaleY 1.5.
 */
package com.melverio.game.global;

import android.app.Activity;
import android.util.DisplayMetrics;

// The screen that the 800x480 design screen is scaled to.
public class GlobalSession {

	public static final float DESIGN_WIDTH = 800, DESIGN_HEIGHT = 480;

	public static int _screenWidth, _screenHeight;
	public static float _scaleX, _scaleY;

	public static boolean init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		_screenWidth = metrics.widthPixels;
		_screenHeight = metrics.heightPixels;
		_scaleX = _screenWidth / DESIGN_WIDTH;
		_scaleY = _screenHeight / DESIGN_HEIGHT;
		// False when either size is 0, in which case that axis's scale is 0 too.
		return _screenWidth > 0 && _screenHeight > 0;
	}
}
