package com.melverio.defender2.game.maingame;

import com.melverio.defender2.sprite.Scene;

// The battle scene.
public class MainGame extends Scene {

	public boolean _isGameOver;
	public boolean _isPaused;

	// starts the battle anew
	public void init() {
		_isGameOver = false;
		_isPaused = false;
	}
}
