package com.melverio.defender2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/*
 * Placeholder for the game's ads: no ad network is named, so the banner is a
 * plain view saying "AD" and the interstitial is only marked loaded.
 */
public enum AdController {
	INSTANCE;

	public static TextView _banner;
	public boolean _isInterstitialLoaded;

	public static void initAd(Activity activity) {
		_banner = new TextView(activity);
		_banner.setText("AD");
		_banner.setTextColor(Color.BLACK);
		_banner.setBackgroundColor(Color.YELLOW);
		_banner.setGravity(Gravity.CENTER);
		_banner.setVisibility(View.GONE);
		activity.addContentView(_banner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 50));
	}

	// position 0 shows the banner at the top of the screen, any other at the bottom
	public static void showAd(int position) {
		if (!Param.isShowAd) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) _banner
				.getLayoutParams();
		params.gravity = position == 0 ? Gravity.TOP : Gravity.BOTTOM;
		_banner.setLayoutParams(params);
		_banner.setVisibility(View.VISIBLE);
	}

	public static void hideAd() {
		_banner.setVisibility(View.GONE);
	}

	public void loadInterstitial(Activity activity) {
		_isInterstitialLoaded = true;
	}

	public void stoplInterstitial() {
		_isInterstitialLoaded = false;
	}
}
