package com.melverio.defender2cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import payserver.PayServer;

/*
 * The program's start, with Robolectric as its host: starts the pay server
 * stand-in, runs GameActivity for three seconds while its log is printed, then
 * closes it. Not part of the tests: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		PayServer payServer = PayServer.start();
		ActivityController<GameActivity> controller = Robolectric
				.buildActivity(GameActivity.class).create().start().resume()
				.visible().windowFocusChanged(true);
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.pause().stop().destroy();
		payServer.stop();
	}
}
