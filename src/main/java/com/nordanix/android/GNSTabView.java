/*
 * Builds a row of equal-width text tabs and keeps each tab's URL at the same index as its view,
 * with null for the Settings tab added first. Selecting a tab restyles all tabs. For a web tab it
 * also flags the main view's history for wiping and loads the URL, and in every case it then
 * redraws the main view.
 */
package com.nordanix.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * The GNS tab row. Tab 0 is Settings, which the main view draws itself; every other tab is a web page.
 */
public class GNSTabView extends LinearLayout {
	private Vector<String> m_urls = new Vector<String>();
	private int m_selectedTab = 0;

	public GNSTabView(Context context) {
		super(context);
		addTab(GluUtil.getString(R.string.gns_settings), null);
	}

	public void addTab(String title, String url) {
		final int index = getChildCount();
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setTextColor(0xff000000);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, GlobalNavMainView.ROUND_RECT_PADDING, 0, GlobalNavMainView.ROUND_RECT_PADDING);
		// The index is fixed when the tab is added, so it stays right only while tabs are appended
		// and none are removed.
		tab.setOnClickListener(v -> selectTab(index));
		addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		m_urls.add(url);
		updateTabImages();
	}

	public int getSelectedTab() {
		return m_selectedTab;
	}

	public void selectTab(int tab) {
		m_selectedTab = tab;
		updateTabImages();
		if (tab > 0) {
			GlobalNav.instance.m_destroyHistory = true;
			GlobalNav.instance.m_mainView.loadUrl(m_urls.elementAt(tab));
		}
		GlobalNav.instance.m_mainView.invalidate();
	}

	private void updateTabImages() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackground(GlobalNav.instance.GNS_IMAGES[i == m_selectedTab ? 7 : 6].getConstantState().newDrawable());
		}
	}
}
