/*
 * Holds the scenes in static state and drives them: each frame the renderer calls update then
 * draw, and touches go to the current scene. A scene change requested by tranScene takes effect at
 * the start of the next update, which also inits the new scene.
 */
package com.melverio.defender2;

import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.game.Shop;
import com.melverio.defender2.game.maingame.MainGame;
import com.melverio.defender2.sprite.Scene;
import com.melverio.defender2cn.GameActivity;
import com.melverio.game.global.GlobalSession;

import javax.microedition.khronos.opengles.GL10;

public class Game {

	public static int CurrentScene;
	public static int TargetScene;
	public static Sound sound;
	public static MainGame _mainGame;

	private static Handler _handler;
	private static Scene[] _scenes;

	public Game(GameActivity activity, GLTextures textures, Handler handler) {
		_handler = handler;
		sound = new Sound(activity);
		_mainGame = new MainGame();
		// 1 is the battle, 5 the shop
		_scenes = new Scene[] { new Scene(), _mainGame, new Scene(), new Scene(),
				new Scene(), new Shop(activity, textures), new Scene() };
		CurrentScene = 0;
		TargetScene = 0;
	}

	public static Handler getHandler() {
		return _handler;
	}

	// the next frame makes the target scene current
	public static void tranScene(int target, int type) {
		// type is not used here.
		TargetScene = target;
	}

	public static boolean isPaused() {
		return _mainGame._isPaused;
	}

	public static void retryAct() {
		_mainGame.init();
	}

	public void touch(MotionEvent event) {
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		// Both raw pixels and design-screen coordinates, with y flipped upwards, are passed; e.g.
		// at 1600x960 (scale 2) a raw touch at (100, 900) becomes (50, 30).
		_scenes[CurrentScene].touch(event, rawX, rawY, rawX / GlobalSession._scaleX,
				(GlobalSession._screenHeight - rawY) / GlobalSession._scaleY);
	}

	public void update() {
		if (CurrentScene != TargetScene) {
			CurrentScene = TargetScene;
			_scenes[CurrentScene].init();
		}
		_scenes[CurrentScene].update();
	}

	public void draw(GL10 gl) {
		_scenes[CurrentScene].draw(gl);
	}
}
