package com.melverio.defender2;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound {

	private Context _context;
	public MediaPlayer _music;

	public Sound(Context context) {
		_context = context;
	}

	// plays a raw resource as looping music in place of the one playing
	public void playSound(int resId) {
		stopAll();
		_music = MediaPlayer.create(_context, resId);
		if (_music != null) {
			_music.setLooping(true);
			_music.start();
		}
	}

	public void stopAll() {
		if (_music != null) {
			_music.release();
			_music = null;
		}
	}
}
