/*
 * Loads a fixed list of textures in two steps: the constructor reads only each image's size, and
 * load, on the GL thread, creates a GL name per id and uploads the pixels; arrays indexed by id
 * answer the lookups.
 */
package com.melverio.defender2;

import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

// The game's images, by texture id: assets/tex/<id>.png.
public class GLTextures {

	/**
	 * The ids that are loaded; each must be below 483, the length of the lookup arrays.
	 */
	private static final int[] IDS = new int[] { 65, 470, 471, 472, 473, 474,
			475, 476, 477, 478, 479, 480, 481, 482 };

	/**
	 * getTexture gives 0 for any id until load has run, and always for ids not listed.
	 */
	private int[] _names = new int[483];
	private int[] _width = new int[483];
	private int[] _height = new int[483];

	public GLTextures() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds only, decodeStream fills outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		for (int id : IDS) {
			decode(id, options);
			_width[id] = options.outWidth;
			_height[id] = options.outHeight;
		}
	}

	private android.graphics.Bitmap decode(int id, BitmapFactory.Options options) {
		try {
			InputStream in = DataProvider.open("tex/" + id + ".png");
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable asset is fatal, reported with its id.
			throw new IllegalStateException("texture " + id, e);
		}
	}

	// called when the GL surface is created
	public void load(GL10 gl) {
		int[] names = new int[IDS.length];
		gl.glGenTextures(IDS.length, names, 0);
		for (int i = 0; i < IDS.length; i++) {
			_names[IDS[i]] = names[i];
			android.graphics.Bitmap image = decode(IDS[i], null);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, names[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
			image.recycle();
		}
	}

	public int getTexture(int id) {
		return _names[id];
	}

	public int getWidth(int id) {
		return _width[id];
	}

	public int getHeight(int id) {
		return _height[id];
	}
}
