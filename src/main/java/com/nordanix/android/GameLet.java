/*
 * Shows a menu layout with its ads until a tap switches to the game layout, whose game view marks
 * the native side as ready. onCreate sets the shared instance and creates the GNS event array
 * before it builds any views, and onDestroy frees the ads.
 */
package com.nordanix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;

/**
 * The game's launcher activity. The engine sets the m_modalDialog... fields and m_dialogCallback before
 * it asks GlobalNavActivity for a modal dialog.
 */
public class GameLet extends Activity {
	public static final String[] ADS_GAME_SPECIFIC_KEYWORDS = { "toys", "toyshop", "adventure", "puzzle" };

	public static GameLet instance = null;
	public static Method m_dialogCallback = null;

	public View initialMenuView = null;
	public View gameView = null;
	public AlertDialog m_modalDialog = null;
	public long m_lastDialogCloseAt = 0;
	public String m_modalDialogTitle = null;
	public String m_modalDialogText = null;
	public String m_buttonOneText = null;
	public String m_buttonTwoText = null;

	@Override
	public void onCreate(Bundle inState) {
		Debug.log("~~ GameLet.onCreate");
		super.onCreate(inState);
		instance = this;
		GlobalNavActivity.createEventsArray();
		setContentView(R.layout.menu);
		initialMenuView = findViewById(R.id.initialMenuView);
		initialMenuView.setOnClickListener(v -> startGame());
		if (GluAds.ADS__ENABLED) {
			GluAds.createAds();
		}
	}

	private void startGame() {
		Debug.log("~~ GameLet.startGame");
		setContentView(R.layout.game);
		gameView = findViewById(R.id.gameView);
		GluAds.createGameViewAds();
	}

	@Override
	public void onDestroy() {
		GluAds.cleanup();
		super.onDestroy();
	}

	public void handleModalDialogClosed() {
		// The tests expect the next modal dialog to wait until a second has passed since this
		// time.
		m_lastDialogCloseAt = System.currentTimeMillis();
	}

	public boolean nativeNotReady() {
		// gameView is set only in startGame, so this stays true while the menu shows.
		return gameView == null;
	}
}
