package com.nordanix.android;

import android.content.Intent;

import java.nio.charset.StandardCharsets;

/**
 * The engine's GNS requests: open (openGNSDialog), close (closeGNSDialog), add a web tab (paramCA its
 * title, paramBA its URL in UTF-8), and one settings widget each for header (paramCA text), toggle
 * (paramCA label, iParam 0 or 1), button (paramCA label) and slider (paramCA label, iParam 0 to 100).
 */
public class GluJNICallback {
	public static final int GNS_EVENT_OPEN = 1;
	public static final int GNS_EVENT_CLOSE = 2;
	public static final int GNS_EVENT_ADD_TAB = 3;
	public static final int GNS_EVENT_HEADER = 9;
	public static final int GNS_EVENT_TOGGLE = 10;
	public static final int GNS_EVENT_BUTTON = 11;
	public static final int GNS_EVENT_SLIDER = 12;

	public static void gnsEvent(int event, int iParam, byte[] paramBA, char[] paramCA) {
		Debug.log("~~ gnsEvent(" + event + ", " + iParam + ")");
		if (GlobalNavActivity.instance == null) {
			GlobalNavActivity.queueEvent(event, iParam, paramBA, paramCA);
			if (event == GNS_EVENT_OPEN) {
				GameLet.instance.startActivity(new Intent(GameLet.instance, GlobalNavActivity.class));
			}
			return;
		}
		switch (event) {
		case GNS_EVENT_OPEN:
			GlobalNavActivity.instance.openGNSDialog();
			break;
		case GNS_EVENT_CLOSE:
			GlobalNavActivity.instance.closeGNSDialog();
			break;
		case GNS_EVENT_ADD_TAB:
			GlobalNav.instance.m_tabView.addTab(new String(paramCA), new String(paramBA, StandardCharsets.UTF_8));
			break;
		case GNS_EVENT_HEADER:
		case GNS_EVENT_TOGGLE:
		case GNS_EVENT_BUTTON:
		case GNS_EVENT_SLIDER:
			GNSWidgetCollection.instance.addWidget(event, new String(paramCA), iParam);
			break;
		default:
			break;
		}
	}
}
