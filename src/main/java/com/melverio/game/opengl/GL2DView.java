/*
 * Serves as its own renderer, and setRenderer starts the GL thread at construction, so bindGame
 * must have supplied the game and textures before the surface is created and the first frame
 * drawn.
 */
package com.melverio.game.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The game's surface; its renderer runs a frame of the bound game each draw.
public class GL2DView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private Game _game;
	private GLTextures _textures;

	public GL2DView(Context context) {
		super(context);
		setRenderer(this);
	}

	public void bindGame(Game game, GLTextures textures) {
		_game = game;
		_textures = textures;
	}

	public void rebindGame(Game game, GLTextures textures) {
		bindGame(game, textures);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Uploaded here because texture names belong to the GL context, and a new context needs
		// them again.
		_textures.load(gl);
	}

	// screen pixels, y upwards
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit per pixel, origin at the lower left: the space in which Bitmap and GlButton
		// place things.
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		_game.update();
		_game.draw(gl);
	}
}
