/*
 * Builds the activity's content view: a FrameLayout holding one GL2DView with the id
 * R.id.game_view, by which that view can later be found.
 */
package com.melverio.game.layout;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.melverio.defender2cn.R;
import com.melverio.game.opengl.GL2DView;

public class GameLayout {

	private Activity _activity;

	public GameLayout(Activity activity) {
		_activity = activity;
	}

	// the content view: the game's surface filling the screen
	public View gen() {
		FrameLayout layout = new FrameLayout(_activity);
		GL2DView view = new GL2DView(_activity);
		view.setId(R.id.game_view);
		layout.addView(view);
		return layout;
	}
}
