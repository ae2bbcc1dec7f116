/*
 * Renders scene 5 into a recording GL10 and feeds it touches. It checks which textures are bound
 * where, and whether a release leaves a trade number in DataPreferences. Each test starts with
 * prefsdata nulled, a new activity with the Alipay package installed, a surface sized to the
 * screen, scene 5 entered and one frame drawn.
 */
package com.melverio.defender2cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alipay.android.app.SecurePayService;
import com.melverio.alipay.server.DataPreferences;
import com.melverio.defender2.Game;
import com.melverio.game.global.GlobalSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private final List<String> _calls = new ArrayList<String>();
	private final GL10 _gl = GlRecorder.gl(_calls);
	private GameActivity _activity;

	@Before
	public void openTheShop() {
		// Reset before each test, since the assertNull checks on trade numbers need a start
		// without any.
		DataPreferences.prefsdata = null;
		_activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = SecurePayService.PACKAGE;
		// With the package installed, SecurePayService.connect finds it instead of returning null.
		shadowOf(_activity.getPackageManager()).installPackage(alipay);
		GameActivity._glView.onSurfaceCreated(_gl, null);
		GameActivity._glView.onSurfaceChanged(_gl, GlobalSession._screenWidth,
				GlobalSession._screenHeight);
		Game.tranScene(5, 1);
		frame();
	}

	private List<String> frame() {
		// The shared list is cleared first, so it holds only this frame's calls, and the next
		// frame() overwrites it.
		_calls.clear();
		GameActivity._glView.onDrawFrame(_gl);
		return _calls;
	}

	// a touch on the design screen's point x, y, in screen pixels
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Design x scales straight to pixels, while y is flipped from a bottom-up design axis to a
		// top-down touch axis. For example, with height 480 and scale 1, y 320 lands at pixel 160.
		_activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x
				* GlobalSession._scaleX, GlobalSession._screenHeight - y
				* GlobalSession._scaleY, 0));
	}

	/**
	 * Matches GlRecorder's log of glTranslatef(x, y, 0) as boxed Floats.
	 */
	private String translate(float x, float y) {
		return "translate " + Arrays.toString(new Object[] { x, y, 0.0f });
	}

	@Test
	public void aFrameDrawsBackgroundButtonsAndBadges() {
		float sx = GlobalSession._scaleX, sy = GlobalSession._scaleY;
		// texture names follow GLTextures' order: 65 is 1, 470 is 2, 471 is 3, ...
		List<String> calls = frame();
		// Each bind precedes its translation. Textures 2, 4 and 6 go to x 30, and 8, 10 and 12 to
		// x 410, at rows 310, 190 and 70.
		assertEquals(Arrays.asList("texture 2", translate(30 * sx, 310 * sy), "texture 4",
				translate(30 * sx, 190 * sy), "texture 6", translate(30 * sx, 70 * sy), "texture 8",
				translate(410 * sx, 310 * sy), "texture 10", translate(410 * sx, 190 * sy), "texture 12",
				translate(410 * sx, 70 * sy), "texture 14"), calls.subList(0, 13));
		// Texture 14 lands at 345, 360, and texture 1 is bound six times in the frame.
		assertEquals(translate(345 * sx, 360 * sy), calls.get(13));
		assertEquals(6, calls.stream().filter(call -> call.equals("texture 1")).count());
	}

	@Test
	public void aTapOnAButtonBuysItsItem() throws Exception {
		// The press falls in texture 8's button at 410, 310, which draws as texture 9 while held.
		// No trade exists before release.
		touch(MotionEvent.ACTION_DOWN, 420, 320);
		assertTrue(frame().contains("texture 9"));
		assertNull(DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS));
		touch(MotionEvent.ACTION_UP, 420, 320);
		assertFalse(frame().contains("texture 9"));

		// The item is the third underscore part. The number is removed, then the main looper is
		// idled after a wait so posted work runs within this test.
		String tradeNo = DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS);
		assertEquals("defender4", tradeNo.split("_")[2]);
		DataPreferences.remOutTradeNo(tradeNo, DataPreferences.TRADE_NOS);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aReleaseAwayFromThePressedButtonBuysNothing() {
		// The press falls in texture 6's button at 30, 70. The release over another button must
		// neither leave texture 7 drawn nor create a trade.
		touch(MotionEvent.ACTION_DOWN, 40, 80);
		touch(MotionEvent.ACTION_UP, 420, 320);
		assertFalse(frame().contains("texture 7"));
		assertNull(DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS));
	}
}
