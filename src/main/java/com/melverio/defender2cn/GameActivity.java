/*
 * Hosts the game: the activity sets up session, analytics, ads, saved settings and payments,
 * inflates a layout holding a GL view, and binds a new Game to it with shared textures and a
 * Handler. Game code posts numbered messages to that Handler to drive ads, sharing, rating,
 * more-games and result toasts on the UI thread. Static fields hold the context, game, view,
 * textures and handler so static methods such as resetGame and getContext can reach them.
 * Lifecycle and key callbacks read Game's current scene to pause, save, stop sound or change
 * scene.
 */
package com.melverio.defender2cn;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.melverio.alipay.server.AlipayManager;
import com.melverio.alipay.server.IAfterPaymentOperate;
import com.melverio.api.promptclient.more.MoreHelper;
import com.melverio.api.promptclient.util.RateUtil;
import com.melverio.api.promptclient.util.ShareFileUtil;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.defender2.AdController;
import com.melverio.defender2.DataProvider;
import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.Shop;
import com.melverio.defender2.game.maingame.Panel;
import com.melverio.game.global.GlobalSession;
import com.melverio.game.layout.GameLayout;
import com.melverio.game.opengl.GL2DView;
import com.melverio.game.util.EventUtil;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.tapjoy.TapjoyConnect;

public class GameActivity extends Activity {

	/**
	 * Set in onCreate and returned by getContext; it stays null until the first onCreate runs.
	 */
	private static GameActivity _context;

	/**
	 * Replaced wholesale by resetGame; it stays null if onCreate returns early.
	 */
	private static Game _game;

	static GL2DView _glView;

	static GLTextures _textures;

	/**
	 * Handed to every Game so game code can post UI work; msg.what picks the action in
	 * handleMessage.
	 */
	private static Handler _handler;

	private static String transactionId = null;

	public static Context getContext() {
		return _context;
	}

	/**
	 * Payment callback: credits the bought item through Shop and reports success by returning
	 * true.
	 */
	class AfterPaymentOperate implements IAfterPaymentOperate {
		public boolean onPurchaseSuccess(String itemId) {
			Shop.purchaseItem(itemId);
			return true;
		}
	}

	AlipayManager alipayMgr = null;
	int gameId = 1;

	private class RequestListener implements SPCurrencyServerListener {
		@Override
		public void onSPCurrencyDeltaReceived(
				CurrencyServerDeltaOfCoinsResponse response) {
			// The delta is cast to int and only positive amounts are credited; a delta of 50 adds
			// 50 to Param.stone, saves it under "magicStone" and shows a centered toast.
			int rewardCrystals = (int) response.getDeltaOfCoins();
			transactionId = response.getLatestTransactionId();

			if (rewardCrystals > 0) {
				Param.stone = Param.stone + rewardCrystals;
				Save.saveData("magicStone", Param.stone);
				Toast toast = Toast.makeText(getApplicationContext(),
						"您获得了 " + rewardCrystals + " 水晶", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

		@Override
		public void onSPCurrencyServerError(
				CurrencyServerAbstractResponse response) {
		}
	}

	/**
	 * One listener per activity instance, passed to the currency request made on each onResume.
	 */
	private RequestListener _requestListener = new RequestListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		_context = this;
		
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		DataProvider.init(this);

		// If session setup fails, the rest of onCreate is skipped and _glView stays null, which is
		// why onPause, onResume and dispatchTouchEvent check it.
		if (!GlobalSession.init(this))
			return;
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
				"YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		EventUtil.init(this);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		GameLayout layoutMaker = new GameLayout(this);
		setContentView(layoutMaker.gen());
		// Cleared again in onPause, so it marks an activity that has been created and not paused
		// since.
		Param.isCreate = true;
		_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes: 3 shows an ad with arg1, 2 hides it, 1 shares a bundled image, 0 opens
				// more games and clears its highlight, 4 opens rating, 505 reports a top-up, 503
				// and 504 report the result of a report.
				case 3:
					AdController.showAd(msg.arg1);
					break;
				case 2:
					AdController.hideAd();
					break;
				case 1:
					ShareUtil.share(GameActivity.this, ShareFileUtil
							.getShareFileFromAsset(GameActivity.this,
									"180_120.jpg"));
					break;
				case 0:
					MoreHelper.resetMoreHighlight(GameActivity.this);
					Param.isMoreHighLight = false;
					MoreHelper
							.showMoreGames(GameActivity.this, AdController.INSTANCE);
					break;
					
				case 4:
					RateUtil.Rate(GameActivity.this);
					break;
					
				case 505:
					// 充值回调: arg1 为 1 充值了金币，否则充值了水晶；arg2 为数量
					int isGold = msg.arg1;
					int number = msg.arg2;
					String remark = " 金币";
					if (isGold == 1) {
						remark = " 金币";
					} else {
						remark = " 水晶";
					}

					Toast toast2 = Toast.makeText(getApplicationContext(),
							"充值成功！" + "您获得了 " + number + remark,
							Toast.LENGTH_LONG);
					toast2.setGravity(Gravity.CENTER, 0, 0);
					toast2.show();

					break;

				case 503:

					Toast toast3 = Toast.makeText(getContext(), "感谢您的举报!",
							Toast.LENGTH_LONG);
					toast3.setGravity(Gravity.CENTER, 0, 0);
					toast3.show();
					break;

				case 504:

					Toast toast4 = Toast.makeText(getContext(),
							"Report Failed! Please check your network.",
							Toast.LENGTH_LONG);
					toast4.setGravity(Gravity.CENTER, 0, 0);
					toast4.show();
					break;
				}
			}
		};

		// Save must be initialised before the loadData calls below read the sound flags.
		Save.init(this);

		Param.isMoreHighLight = MoreHelper.isMoreHighlighted(this);

		_glView = (GL2DView) findViewById(R.id.game_view);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			_glView
			.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		
		_textures = new GLTextures();
		_game = new Game(this, _textures, _handler);
		_glView.bindGame(_game, _textures);
		
		AdController.initAd(this);
		AdController.INSTANCE.loadInterstitial(this);
		// A missing key yields 3, so music and sound are on only when the stored flag is exactly
		// 0.
		Param.MUSIC_FLAG = Save.loadData("musicFlag", 3) == 0;
		Param.SOUND_EFFECT_FLAG = Save.loadData("soundFlag", 3) == 0;

		AfterPaymentOperate callBackOperate = new AfterPaymentOperate();
		alipayMgr = AlipayManager.getInstance();
		// alipayMgr is set only here, so buyItem works only after onCreate has got past session
		// setup.
		alipayMgr.init(gameId, GameActivity.this, callBackOperate);
	}

	public void buyItem(String itemID) {
		alipayMgr.pay(itemID);
	}

	public static void resetGame() {
		// Reuses the existing textures and handler; it needs _glView and _context from a completed
		// onCreate.
		_game = new Game(_context, _textures, _handler);
		_glView.rebindGame(_game, _textures);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!super.dispatchTouchEvent(ev)) {
			if (_game != null) {
				_game.touch(ev);
			} else if (_glView != null) {
				resetGame();
			}
		}
		// Always returns false. The game only gets a touch that no view consumed, and if the game
		// is missing the touch rebuilds it instead of being handled, once onCreate has set the view.
		return false;
	}

	/**
	 * Static, so it survives the instance; onDestroy resets it to false.
	 */
	public static boolean windowHasFocus = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		windowHasFocus = hasFocus;
		// Restarts the current music only when focus returns while resumed, for example after a
		// dialog closes, and only if the game is not paused.
		if (hasFocus && betweenResumeAndPause) {
			if (Param.CURRENT_MUSIC != null) {
				if (!Game.isPaused()) {
					Game.sound.playSound(Param.CURRENT_MUSIC);
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	protected void onStart() {
		EventUtil.logStart();
		Param.singeGameTime = System.currentTimeMillis();
		super.onStart();
	}

	protected void onStop() {
		// The cast applies before the division, so 90500 ms since onStart logs 90 seconds.
		int tempTime = (int) (System.currentTimeMillis() - Param.singeGameTime) / 1000;
		EventUtil.logEvent("GameTime", "sec", tempTime);
		EventUtil.dispatch();
		EventUtil.logExit();
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
		// Offline, leaving the main scene (1) saves state and, unless the game is over or help is
		// open, shows an ad and pauses; online, the main scene is retried instead.
		if (!Param.isOnlineMode) {
			if (Game.CurrentScene == 1) {
				Save.pauseSaveData();
				if (!Game._mainGame._isGameOver) {
					if (!Help.isShow())
					{
						AdController.showAd(0);
						Panel.pauseGame();
					}
				}
			}
		} else {
			if (Game.CurrentScene == 1) {
				Game.retryAct();
			}
		}

		if (Game.sound != null) {
			Game.sound.stopAll();
		}

		Param.isCreate = false;
		if (_glView != null) {
			_glView.onPause();
		}
		// Stops onWindowFocusChanged from restarting music until the next onResume.
		betweenResumeAndPause = false;
	}

	protected void onDestroy() {
		Param.CURRENT_MUSIC = null;
		windowHasFocus = false;
		AdController.INSTANCE.stoplInterstitial();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (_glView != null) {
			_glView.onResume();
		}
		betweenResumeAndPause = true;
		super.onResume();
		// Polls for newly earned currency on each resume; the result arrives in RequestListener.
		SponsorPayPublisher.requestNewCoins(getApplicationContext(), _requestListener);
	}

	private boolean betweenResumeAndPause = false;

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// The search key is swallowed in every scene.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		// While help is shown, any key goes to Help and is consumed.
		if (Help.isShow()) {
			Help.backKeyDown();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is ignored while a scene transition is still in progress.
			if (Game.CurrentScene != Game.TargetScene) {
				return true;
			}
			// Back maps scene 2 to 6, scenes 3 and 5 to 2, and 6 to 0; scene 1 pauses a running
			// game, and any other scene falls through to the default Activity handling.
			switch (Game.CurrentScene) {
			case 1:
				if (!Game._mainGame._isGameOver) {
					Panel.pauseGame();
				}
				return true;
			case 2:
				Game.tranScene(6, 1);
				return true;
			case 3:
				Game.tranScene(2, 1);
				return true;
			case 5:
				Game.tranScene(2, 1);
				return true;
			case 6:
				Game.tranScene(0, 1);
				return true;
			default:
				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
