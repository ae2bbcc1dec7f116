/*
 * Runs the payment flow under Robolectric against a local PayServer started and stopped around
 * each test. Trade numbers sit in two DataPreferences lists, pending and paid; each test buys or
 * seeds these lists, waits on the main looper until the lists empty, then checks gold, the ads
 * flag, toasts and logs.
 */
package com.melverio.defender2cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.android.app.SecurePayService;
import com.melverio.alipay.server.DataPreferences;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.game.Shop;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

	private static final String PAYED = DataPreferences.TRADE_NOS_PAYED;
	/**
	 * Same shape as a bought trade number: game, device id, item, then a time.
	 */
	private static final String TRADE = "1_imei7_defender1_100";
	private PayServer _payServer;

	@Before
	public void startThePayServer() throws Exception {
		_payServer = PayServer.start();
		DataPreferences.prefsdata = null;
		// the device id is the saved random imei and number: "imei7"
		DataPreferences.init(RuntimeEnvironment.getApplication());
		DataPreferences.setRanImei("imei");
		DataPreferences.setRanNum("7");
	}

	@After
	public void stopThePayServer() {
		_payServer.stop();
	}

	private GameActivity start(boolean withAlipay) {
		// Registers the payment app's package with Robolectric, which is what the helper's
		// getPackageInfo check looks for.
		if (withAlipay) {
			PackageInfo alipay = new PackageInfo();
			alipay.packageName = SecurePayService.PACKAGE;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		}
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	// runs the main looper until the condition holds, for five seconds at most
	private void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms for up to 50 rounds; idling runs the UI callbacks the pay thread
		// posted.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * getOutTradeNos gives null for an empty list, as tradeListsAddRemoveAndMove shows.
	 */
	private boolean tradesDone() {
		return DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS) == null
				&& DataPreferences.getOutTradeNos(PAYED) == null;
	}

	@Test
	public void aPaidTradeIsGrantedOnceAndConfirmed() throws Exception {
		GameActivity activity = start(true);
		activity.buyItem("defender1");
		// The progress dialog is up before payment; it closes after pay returns.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		String tradeNo = DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS);
		assertTrue(tradeNo.startsWith("1_imei7_defender1_"));

		assertEquals(0, Param.gold);

		// Once the server marks the trade paid, polling must grant 8000 gold once, save it, turn
		// ads off and show the expected toast.
		_payServer.markPaid(tradeNo);
		await(this::tradesDone);
		assertFalse(progress.isShowing());
		assertEquals(8000, Param.gold);
		assertEquals(8000, Save.loadData("gold"));
		assertFalse(Param.isShowAd);
		assertEquals("充值成功！您获得了 8000 金币", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheAlipayAppTheUserIsToldToInstallIt() {
		start(false).buyItem("defender1");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Without the package, the install dialog shows and no trade number is saved.
		assertNull(DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS));
	}

	@Test
	public void tradeListsAddRemoveAndMove() {
		DataPreferences.setOutTradeNo("a", DataPreferences.TRADE_NOS);
		// A blank number is not stored; entries are joined with ':'.
		DataPreferences.setOutTradeNo(" ", DataPreferences.TRADE_NOS);
		DataPreferences.setOutTradeNo("b", DataPreferences.TRADE_NOS);
		assertEquals("a:b", DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS));
		DataPreferences.moveOutTradeNo("a", DataPreferences.TRADE_NOS, PAYED);
		assertEquals("b", DataPreferences.getOutTradeNos(DataPreferences.TRADE_NOS));
		assertEquals("a", DataPreferences.getOutTradeNos(PAYED));
		DataPreferences.remOutTradeNo("a", PAYED);
		assertNull(DataPreferences.getOutTradeNos(PAYED));
	}

	@Test
	public void aTradeListedAgainBeforeItIsConfirmedIsNotGrantedTwice() throws Exception {
		// granted before the app stopped, not yet confirmed
		DataPreferences.setOutTradeNo(TRADE, DataPreferences.TRADE_NOS);
		DataPreferences.setOutTradeNo(TRADE, PAYED);
		_payServer.markPaid(TRADE);
		start(true);
		await(this::tradesDone);
		// A trade already in the paid list is confirmed without being granted again.
		assertEquals(0, Param.gold);
	}

	@Test
	public void aServerErrorShowsItsTipsAndTheLoopGoesOn() throws Exception {
		DataPreferences.setOutTradeNo(TRADE, DataPreferences.TRADE_NOS);
		// The server knows no such trade, so its error must reach a toast naming it.
		DataPreferences.setOutTradeNo("1_imei7_defender2_unknown", PAYED);
		start(true);
		await(() -> "无此交易: 1_imei7_defender2_unknown".equals(ShadowToast.getTextOfLatestToast()));
		// Polling goes on after the error, so the pending trade is still granted.
		_payServer.markPaid(TRADE);
		await(() -> Param.gold == 8000);
		// Clears what the lists may still hold, for later tests.
		DataPreferences.prefsdata.edit().clear().commit();
	}

	@Test
	public void anUnknownItemTurnsAdsOffAndGrantsNothing() {
		start(false);
		// An unknown item still counts as bought: ads go off, nothing is granted, the toast shows
		// 0 and the event is logged with value 0.
		Shop.purchaseItem("unknown");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Param.gold + Param.stone);
		assertFalse(Param.isShowAd);
		assertEquals("充值成功！您获得了 0 水晶", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("EventUtil").stream()
				.anyMatch(log -> log.msg.equals("none_Charge unknown=0")));
	}
}
