package com.melverio.defender2.game.maingame;

import com.melverio.defender2.Game;

// The battle's control panel.
public class Panel {

	public static void pauseGame() {
		Game._mainGame._isPaused = true;
	}
}
