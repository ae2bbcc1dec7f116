/*
 * Drives GameActivity under Robolectric by posting messages to the game's Handler and running the
 * main looper. It then checks the pages started, the ad banner's visibility, the toasts and the
 * offerwall's crystal reward. Static game state such as Param fields outlives a call to start(),
 * and the assertions made after a restart depend on that.
 */
package com.melverio.defender2cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melverio.defender2.AdController;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.game.Shop;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private GameActivity start() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/**
	 * The message's what picks the action and arg1 carries its argument. Idling the main looper
	 * runs the handler before send returns, so assertions can follow at once.
	 */
	private void send(int what, int arg1) {
		Handler handler = Game.getHandler();
		handler.sendMessage(handler.obtainMessage(what, arg1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next started Intent, so each call yields a later one, or null when none is queued.
	 */
	private Intent started(GameActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void moreShareAndRateOpenTheirPages() {
		GameActivity activity = start();
		assertTrue(Param.isMoreHighLight);
		// Message 0 opens the publisher search and must clear the highlight flag.
		send(0, 0);
		assertEquals(Uri.parse("market://search?q=pub:Melverio"), started(activity).getData());
		assertFalse(Param.isMoreHighLight);

		send(1, 0);
		Intent share = started(activity);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share attaches an image through its stream Uri; opening it by path shows it was
		// written with content.
		File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("180_120.jpg", file.getName());
		assertTrue(file.length() > 0);

		send(4, 0);
		assertEquals(Uri.parse("market://details?id=com.melverio.defender2cn"),
				started(activity).getData());

		// A new activity must not turn the highlight back on.
		start();
		assertFalse(Param.isMoreHighLight);
	}

	@Test
	public void theBannerShowsOnlyWhileAdsAreOn() {
		start();
		// Message 3 with arg1 1 shows the banner, and message 2 hides it.
		send(3, 1);
		assertEquals(View.VISIBLE, AdController._banner.getVisibility());
		send(2, 0);
		assertEquals(View.GONE, AdController._banner.getVisibility());

		// After defender4 is bought, the banner stays hidden, even in a new activity.
		Shop.purchaseItem("defender4");
		send(3, 1);
		assertEquals(View.GONE, AdController._banner.getVisibility());
		start();
		send(3, 1);
		assertEquals(View.GONE, AdController._banner.getVisibility());
	}

	@Test
	public void reportsAreToasted() {
		start();
		// Messages 503 and 504 toast a report's success and failure.
		send(503, 0);
		assertEquals("感谢您的举报!", ShadowToast.getTextOfLatestToast());
		send(504, 0);
		assertEquals("Report Failed! Please check your network.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOfferwallRewardAddsCrystals() throws Exception {
		ActivityController<GameActivity> controller = Robolectric
				.buildActivity(GameActivity.class).setup();
		// transactionId is static, so it is read with a null receiver.
		Field transactionId = GameActivity.class.getDeclaredField("transactionId");
		transactionId.setAccessible(true);
		SponsorPayPublisher.credit(30);
		// Resuming must fetch the 30 coins credited above, as crystals, the saved magicStone value
		// and a toast.
		controller.pause().resume();
		assertEquals(30, Param.stone);
		assertEquals(30, Save.loadData("magicStone"));
		assertEquals("您获得了 30 水晶", ShadowToast.getTextOfLatestToast());
		Object latest = transactionId.get(null);
		assertNotNull(latest);

		// A second request gets delta 0 with the same id "transaction-1", so the stone count, the
		// absent toast and the unchanged id all show nothing was added.
		ShadowToast.reset();
		controller.pause().resume();
		assertEquals(30, Param.stone);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(latest, transactionId.get(null));
	}
}
