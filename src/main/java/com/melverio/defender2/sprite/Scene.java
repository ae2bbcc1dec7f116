package com.melverio.defender2.sprite;

import android.view.MotionEvent;

import com.melverio.game.global.GlobalSession;

import javax.microedition.khronos.opengles.GL10;

// A screen of the game. Positions are given on an 800x480 design screen, y upwards.
public class Scene {

	public void init() {
	}

	public void update() {
	}

	public void draw(GL10 gl) {
	}

	public boolean touch(MotionEvent event, float rawX, float rawY, float x,
			float y) {
		return false;
	}

	public float getX(float x) {
		return x * GlobalSession._scaleX;
	}

	public float getY(float y) {
		return y * GlobalSession._scaleY;
	}
}
