/*
 * Drives GameActivity through its lifecycle under Robolectric and checks the static state left in
 * Param, Save, Game and AdController. Frames run by calling onDrawFrame on the activity's static
 * GL view, since scene switches only happen on a frame; reflection clears the static game to reach
 * the paths taken without one.
 */
package com.melverio.defender2cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melverio.alipay.server.AlipayManager;
import com.melverio.defender2.AdController;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.game.opengl.GL2DView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Passed to onDrawFrame so frames run without a GL surface.
	 */
	private final GL10 _gl = GlRecorder.gl(new ArrayList<String>());

	private ActivityController<GameActivity> start() {
		// Statics outlive a test, so these two are reset before each start.
		Param.isOnlineMode = false;
		Param.CURRENT_MUSIC = null;
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	// the scene change is completed by the next frame
	private void toScene(int scene) {
		Game.tranScene(scene, 1);
		GameActivity._glView.onDrawFrame(_gl);
	}

	private boolean back(GameActivity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// drops the activity's game, as if none had been built
	private java.lang.reflect.Field clearGame() throws Exception {
		// set(null, null) works because _game is static; it clears it for the whole class.
		java.lang.reflect.Field game = GameActivity.class.getDeclaredField("_game");
		game.setAccessible(true);
		game.set(null, null);
		return game;
	}

	@Test
	public void startLoadsTheSaveAndBindsTheGame() {
		SharedPreferences save = RuntimeEnvironment.getApplication()
				.getSharedPreferences("save", 0);
		save.edit().putInt("gold", 1200).putInt("magicStone", 7)
				.putInt("isShowAd", 1).putInt("musicFlag", 0).commit();
		GameActivity activity = start().get();

		assertEquals(1200, Param.gold);
		assertEquals(7, Param.stone);
		assertFalse(Param.isShowAd);
		assertTrue(Param.MUSIC_FLAG);
		assertFalse(Param.SOUND_EFFECT_FLAG);
		assertTrue(Param.isCreate);
		assertSame(GameActivity._glView, (GL2DView) activity.findViewById(R.id.game_view));
		// The frame runs through the game bound to the view, so scene 5 becomes current.
		toScene(5);
		assertEquals(5, Game.CurrentScene);
		assertSame(AlipayManager.getInstance(), activity.alipayMgr);
		assertEquals(1, activity.gameId);
	}

	@Test
	public void lifecycleSavesPausesAndStops() {
		ActivityController<GameActivity> controller = start();
		toScene(1);
		Param.gold = 345;
		// 95.4 s before the stop, logged as 95 whole seconds.
		Param.singeGameTime = System.currentTimeMillis() - 95400;
		controller.pause().stop();
		assertEquals(345, Save.loadData("gold"));
		assertTrue(Game.isPaused());
		assertTrue(ShadowLog.getLogsForTag("EventUtil").stream()
				.anyMatch(log -> log.msg.equals("GameTime sec=95")));
		controller.destroy();
		assertFalse(AdController.INSTANCE._isInterstitialLoaded);

		controller = start();
		toScene(1);
		Game._mainGame._isGameOver = true;
		// With the battle over, pause must leave it unpaused.
		controller.pause();
		assertFalse(Game.isPaused());

		controller.resume();
		// In online mode pause must leave the battle unpaused, even one already paused.
		Param.isOnlineMode = true;
		Game._mainGame._isPaused = true;
		controller.pause();
		assertFalse(Game.isPaused());
	}

	@Test
	public void focusResumesTheMusicAndPauseStopsIt() {
		Uri music = Uri.parse("android.resource://com.melverio.defender2cn/" + R.raw.game_bgm);
		// Gives Robolectric's media player a length for this resource so MediaPlayer.create can
		// prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				RuntimeEnvironment.getApplication(), music), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<GameActivity> controller = start();
		Param.CURRENT_MUSIC = R.raw.game_bgm;
		// Gaining focus must start CURRENT_MUSIC.
		controller.windowFocusChanged(true);
		assertTrue(Game.sound._music.isPlaying());

		controller.pause();
		// Pause releases the player, and focus after a pause must not start it again.
		assertNull(Game.sound._music);
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertNull(Game.sound._music);
	}

	@Test
	public void keysFollowTheScenes() {
		GameActivity activity = start().get();
		// The search key is consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		Game.tranScene(5, 1);
		// No frame runs after the request for 5, so CurrentScene still reads 0 after back.
		assertTrue(back(activity));
		assertEquals(0, Game.CurrentScene);

		// Pairs of a scene and the scene reached after back and one frame, e.g. back in 5 leads to
		// 2.
		int[][] backs = { { 5, 2 }, { 3, 2 }, { 2, 6 }, { 6, 0 } };
		for (int[] back : backs) {
			toScene(back[0]);
			assertTrue(back(activity));
			GameActivity._glView.onDrawFrame(_gl);
			assertEquals(back[1], Game.CurrentScene);
		}
		toScene(1);
		assertTrue(back(activity));
		// In the battle, back pauses instead of changing scene.
		assertTrue(Game.isPaused());

		toScene(4);
		// Back in scene 4 finishes the activity once the full down and up pair is dispatched.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchWithoutAGameBuildsOne() throws Exception {
		GameActivity activity = start().get();
		toScene(5);
		java.lang.reflect.Field game = clearGame();
		long now = SystemClock.uptimeMillis();
		// A touch with no game builds a new one, whose constructor resets the current scene to 0.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(game.get(null));
		assertEquals(0, Game.CurrentScene);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void failedSessionSetupSurvivesTouchAndPause() throws Exception {
		// as in a new process: onCreate has not yet set these
		GameActivity._glView = null;
		Game.sound = null;
		clearGame();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		// A zero width makes GlobalSession.init return false; touch and a full teardown must then
		// not throw, and no GL view is kept.
		controller.get().getResources().getDisplayMetrics().widthPixels = 0;
		controller.create().start().resume();
		long now = SystemClock.uptimeMillis();
		controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		controller.pause().stop().destroy();
		assertNull(GameActivity._glView);
	}
}
