/*
 * Draws a texture as a quad sized at construction as its pixel size times the ScaleType's scale;
 * draw binds the texture and issues a four-vertex triangle strip.
 */
package com.melverio.game.opengl;

import com.melverio.defender2.GLTextures;
import com.melverio.game.opengl.scale.ScaleType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// A texture drawn with its lower left corner at the current origin.
public class Bitmap {

	/**
	 * Bottom vertices take t = 1, so the bitmap's first row, uploaded at t = 0, shows at the top
	 * under a y-up projection.
	 */
	private static final FloatBuffer TEX_COORDS = buffer(new float[] { 0, 1,
			1, 1, 0, 0, 1, 0 });

	private GLTextures _textures;
	private int _id;
	private float _width, _height;
	private FloatBuffer _vertices;

	public Bitmap(GLTextures textures, int id, ScaleType type) {
		_textures = textures;
		_id = id;
		_width = textures.getWidth(id) * type.getScaleX();
		_height = textures.getHeight(id) * type.getScaleY();
		// Lower left, lower right, upper left, upper right, matching TEX_COORDS; e.g. 100x50 at
		// scale 1.5 gives 150x75.
		_vertices = buffer(new float[] { 0, 0, _width, 0, 0, _height, _width,
				_height });
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public void draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _textures.getTexture(_id));
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEX_COORDS);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}
}
