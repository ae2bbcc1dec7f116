package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MoreHelper {

	private static final String HIGHLIGHT = "moreHighlight";

	// "more games" is highlighted until the page has been opened once
	public static boolean isMoreHighlighted(Activity activity) {
		return activity.getSharedPreferences("more", Context.MODE_PRIVATE)
				.getBoolean(HIGHLIGHT, true);
	}

	public static void resetMoreHighlight(Activity activity) {
		activity.getSharedPreferences("more", Context.MODE_PRIVATE).edit()
				.putBoolean(HIGHLIGHT, false).commit();
	}

	// the maker's games on the market
	public static void showMoreGames(Activity activity, Object adController) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:Melverio")));
	}
}
