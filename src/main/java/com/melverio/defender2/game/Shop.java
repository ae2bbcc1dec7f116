/*
 * Runs the in-game store screen: it draws a background, six buy buttons and an icon beside each. A
 * press and release on the same button becomes a purchase request through the activity. The static
 * purchaseItem step then applies the result: it adds gold or stones to the live values and the
 * saved ones, switches ads off and notifies the game handler. All fields are static, so every
 * instance shares the same buttons, bitmaps and press state.
 */
package com.melverio.defender2.game;

import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.api.tracker.EventTrackerPrefs;
import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.defender2cn.GameActivity;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.EventUtil;

import javax.microedition.khronos.opengles.GL10;

public class Shop extends Scene {

	private static Bitmap _bg, _adfree;
	/**
	 * Button i buys itemIDs[i], so by the index constants the left column (x 30) sells the gold
	 * levels and the right column (x 410) sells the stone levels.
	 */
	private static GlButton[] _btlist;
	public static final String[] itemIDs = new String[] { "defender1",
			"defender2", "defender3", "defender4", "defender5", "defender6" };
	private static GameActivity _activity;
	
	/**
	 * Index of the button held since ACTION_DOWN, or -1 when none is held.
	 */
	private static int _pressID;
	
	private static final int MONEY_LV1=0;
	private static final int MONEY_LV2=1;
	private static final int MONEY_LV3=2;
	private static final int STONE_LV1=3;
	private static final int STONE_LV2=4;
	private static final int STONE_LV3=5;

	public Shop(GameActivity activity,GLTextures texture) {
		_bg = new Bitmap(texture, 470, ScaleType.FitScreen);
		_adfree = new Bitmap(texture, 65, ScaleType.KeepRatio);

		_activity=activity;

		_btlist = new GlButton[] {
				new GlButton(texture, 472, 471, ScaleType.FitScreen, 30, 310),
				new GlButton(texture, 474, 473, ScaleType.FitScreen, 30, 190),
				new GlButton(texture, 476, 475, ScaleType.FitScreen, 30, 70),

				new GlButton(texture, 478, 477, ScaleType.FitScreen, 410, 310),
				new GlButton(texture, 480, 479, ScaleType.FitScreen, 410, 190),
				new GlButton(texture, 482, 481, ScaleType.FitScreen, 410, 70),
		};

	}
	/**
	 * Call before the first touch, because a static int starts at 0 and would otherwise mark the
	 * first button as held.
	 */
	public void init(){
		_pressID=-1;
	}
	

	@Override
	public void update() {

	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);

		for (int i = 0; i < _btlist.length; i++) {
			_btlist[i].draw(gl);
		}

		gl.glPushMatrix();

		// The icons form a 2x3 grid: (345,360), (725,360), then 380 back and 120 down for each
		// row, giving rows at y 360, 240 and 120. Push and pop keep these offsets out of later
		// drawing.
		gl.glTranslatef(getX(345), getY(360), 0.0f);
		_adfree.draw(gl);
		gl.glTranslatef(getX(380), 0.0f, 0.0f);
		_adfree.draw(gl);

		gl.glTranslatef(-getX(380), -getY(120), 0.0f);
		_adfree.draw(gl);
		gl.glTranslatef(getX(380), 0.0f, 0.0f);
		_adfree.draw(gl);

		gl.glTranslatef(-getX(380), -getY(120), 0.0f);
		_adfree.draw(gl);
		gl.glTranslatef(getX(380), 0.0f, 0.0f);
		_adfree.draw(gl);

		gl.glPopMatrix();
	}
	@Override
	public boolean touch(MotionEvent event, float rawX, float rawY, float x,
			float y) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If several buttons contain the point, the last one wins; a miss leaves _pressID
			// unchanged.
			for (int i = 0; i < _btlist.length; i++) {
				if (_btlist[i].contains(rawX, rawY)) {
					_pressID = i;
					_btlist[i].press();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (_pressID > -1) {
				// A buy happens only if the finger lifts over the button it went down on, and the
				// button is released either way.
				if (_btlist[_pressID].contains(rawX, rawY)) {
					_activity.buyItem(itemIDs[_pressID]);
				}
				_btlist[_pressID].release();
				_pressID = -1;
			}
			break;
		}
		// Every event is reported as handled.
		return true;
	}
	public static void purchaseItem(String itemId) {
		int goldadd=0;
		int stoneadd=0;
		EventUtil.logEvent(EventTrackerPrefs.getReferrerString(GameActivity.getContext()) + "_" + "Charge", itemId, 0);

		// An unknown ID adds nothing, but it is still logged, still disables ads and still posts a
		// message with count 0.
		if(itemId.equals(itemIDs[MONEY_LV1])){
			goldadd=8000;
		}else if(itemId.equals(itemIDs[MONEY_LV2])){
			goldadd=25000;
		}else if(itemId.equals(itemIDs[MONEY_LV3])){
			goldadd=60000;
		}else if(itemId.equals(itemIDs[STONE_LV1])){
			stoneadd=25;
		}else if(itemId.equals(itemIDs[STONE_LV2])){
			stoneadd=75;
		}else if(itemId.equals(itemIDs[STONE_LV3])){
			stoneadd=270;
		}

		// any purchase turns ads off
		Save.saveData("isShowAd", 1, 3);
		Param.isShowAd = false;

		int isgold = 0;
		int count = 0;
		if (goldadd > 0) {
			Param.gold += goldadd;
			// The saved total is raised from its stored value, not from Param.gold, so the live
			// and saved amounts are updated separately.
			Save.saveData("gold", Save.loadData("gold") + goldadd);
			isgold = 1;
			count = goldadd;
		}
		if (stoneadd > 0) {
			// Stone purchases leave isgold at 0; for example, defender5 sends isgold 0 with count
			// 75.
			count = stoneadd;
			Param.stone += stoneadd;
			Save.saveData("magicStone", Save.loadData("magicStone") + stoneadd);
		}

		System.err.println("purchase success : " + count);
		
		Handler handler=Game.getHandler();			
		// obtainMessage puts isgold in arg1 and the amount in arg2 of message 505.
		handler.sendMessage(handler.obtainMessage(505, isgold,count));
	}

}
