/*
 * Builds the GNS screen: init loads the shared images by index and creates the tab row and the
 * main view. The dialog then shows them stacked, untitled and as wide as the screen's shorter
 * side. Other classes reach it through the static instance set in the constructor. init must run
 * before showGlobalNavDialog and before any tab or widget drawing, since those read GNS_IMAGES and
 * DIALOG_WIDTH.
 */
package com.nordanix.android;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * The GNS screen: a dialog with the tab row above the main view.
 */
public class GlobalNav {
	/**
	 * The order matters because callers index GNS_IMAGES by position: 2 and 3 are the button up
	 * and down, and 6 and 7 are the tab and the selected tab.
	 */
	private static final int[] GNS_IMAGE_IDS = { R.drawable.gns_toggle_on, R.drawable.gns_toggle_off,
			R.drawable.gns_button_up, R.drawable.gns_button_down, R.drawable.gns_slider_track,
			R.drawable.gns_slider_knob, R.drawable.gns_tab, R.drawable.gns_tab_selected, R.drawable.gns_tile };

	public static GlobalNav instance = null;
	public static int DIALOG_WIDTH = 0;

	public Drawable[] GNS_IMAGES = null;
	public GNSTabView m_tabView = null;
	public GlobalNavMainView m_mainView = null;
	public boolean m_destroyHistory = false;
	private Dialog m_dialog = null;

	public GlobalNav() {
		instance = this;
	}

	public void init() {
		// Uses the shorter side so the dialog fits either orientation; a 480 by 800 screen gives
		// 480.
		DIALOG_WIDTH = Math.min(GluUtil.getScreenWidth(), GluUtil.getScreenHeight());
		GNS_IMAGES = new Drawable[GNS_IMAGE_IDS.length];
		for (int i = 0; i < GNS_IMAGE_IDS.length; i++) {
			GNS_IMAGES[i] = GlobalNavActivity.instance.getDrawable(GNS_IMAGE_IDS[i]);
		}
		m_tabView = new GNSTabView(GlobalNavActivity.instance);
		m_mainView = new GlobalNavMainView();
		m_mainView.setAboutText(GluUtil.getString(R.string.gns_about_text));
	}

	public void showGlobalNavDialog() {
		LinearLayout layout = new LinearLayout(GlobalNavActivity.instance);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(m_tabView);
		layout.addView(m_mainView, new LinearLayout.LayoutParams(DIALOG_WIDTH, LayoutParams.MATCH_PARENT));
		m_dialog = new Dialog(GlobalNavActivity.instance);
		m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dialog.setContentView(layout, new LayoutParams(DIALOG_WIDTH, LayoutParams.MATCH_PARENT));
		// The back key goes to the main view, which steps back through the web history first.
		m_dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && m_mainView.onKeyDown(keyCode, event));
		m_dialog.show();
	}

	public void dismissDialog() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
	}

	public void handleBackKey() {
		GlobalNavActivity.instance.closeGNSDialog();
	}
}
