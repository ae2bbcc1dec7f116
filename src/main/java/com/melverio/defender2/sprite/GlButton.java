/*
 * A two-image button at a fixed place: draw shows the pressed image from press until release, and
 * contains tests a raw touch against the normal image's scaled size.
 */
package com.melverio.defender2.sprite;

import com.melverio.defender2.GLTextures;
import com.melverio.game.global.GlobalSession;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class GlButton {

	private Bitmap _normal, _pressed;
	private float _x, _y;
	private boolean _isPressed;

	// x, y: lower left corner on the design screen
	public GlButton(GLTextures texture, int normal, int pressed,
			ScaleType type, float x, float y) {
		_normal = new Bitmap(texture, normal, type);
		_pressed = new Bitmap(texture, pressed, type);
		// Kept in screen pixels, the same space contains works in; e.g. design (100, 40) at scale
		// 2 becomes (200, 80).
		_x = x * GlobalSession._scaleX;
		_y = y * GlobalSession._scaleY;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0.0f);
		(_isPressed ? _pressed : _normal).draw(gl);
		gl.glPopMatrix();
	}

	// rawX, rawY: screen pixels, y downwards
	public boolean contains(float rawX, float rawY) {
		// Flips y upwards first.
		float y = GlobalSession._screenHeight - rawY;
		return rawX >= _x && rawX <= _x + _normal.getWidth() && y >= _y
				&& y <= _y + _normal.getHeight();
	}

	public void press() {
		_isPressed = true;
	}

	public void release() {
		_isPressed = false;
	}
}
