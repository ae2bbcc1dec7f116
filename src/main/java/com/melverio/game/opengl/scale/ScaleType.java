package com.melverio.game.opengl.scale;

import com.melverio.game.global.GlobalSession;

// How an image drawn for the 800x480 design screen is scaled to the screen.
public enum ScaleType {
	// each side by its own ratio
	FitScreen,
	// both sides by the smaller ratio
	KeepRatio;

	public float getScaleX() {
		return this == FitScreen ? GlobalSession._scaleX : Math.min(
				GlobalSession._scaleX, GlobalSession._scaleY);
	}

	public float getScaleY() {
		return this == FitScreen ? GlobalSession._scaleY : getScaleX();
	}
}
