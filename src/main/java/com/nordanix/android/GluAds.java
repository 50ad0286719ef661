/*
 * Sets up and switches AdSense banner views for a menu screen and a game screen. createAds finds
 * the menu pair, shifts it in landscape and builds a small and a large ad spec, each with its own
 * colours and one keyword chosen at random. createGameViewAds finds and hides the game pair.
 * setAdState picks the game pair once GameLet.instance.gameView exists and the menu pair before
 * that, shows at most one view of that pair, records the reserved height in m_adHeight and asks
 * the active view for a new layout. The matching create call must run before setAdState touches a
 * pair, and cleanup drops every reference.
 */
package com.nordanix.android;

import android.view.View;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class GluAds {
	public static final boolean ADS__ENABLED = true;
	private static final String ADS__GOOGLE__APP = "Toyshop Adventures";
	private static final String ADS__GOOGLE__CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String ADS__GOOGLE__CHANNEL = "YOUR_ADSENSE_CHANNEL_ID";
	private static final String ADS__GOOGLE__COMPANY = "Example Games";
	private static final boolean ADS__GOOGLE__TESTING = true;
	private static final String[] ADS__GOOGLE__KEYWORDS = GameLet.ADS_GAME_SPECIFIC_KEYWORDS;
	private static final String ADS__GOOGLE__COLOR__SMALL_BORDER = "ddbb55";
	private static final String ADS__GOOGLE__COLOR__SMALL_BACKGROUND = "ddbb55";
	private static final String ADS__GOOGLE__COLOR__SMALL_TEXT = "333333";
	private static final String ADS__GOOGLE__COLOR__SMALL_LINK = "000000";
	private static final String ADS__GOOGLE__COLOR__SMALL_URL = "666666";

	private static final String ADS__GOOGLE__COLOR__LARGE_BORDER = "cccccc";
	private static final String ADS__GOOGLE__COLOR__LARGE_BACKGROUND = "000000";
	private static final String ADS__GOOGLE__COLOR__LARGE_TEXT = "ece284";
	private static final String ADS__GOOGLE__COLOR__LARGE_LINK = "ffffff";
	private static final String ADS__GOOGLE__COLOR__LARGE_URL = "999999";
	/**
	 * Copy of the game keywords; createAdSpec reads one entry from it per spec.
	 */
	private static String[] sm_gameSpecificKeywords = null;

	public static GoogleAdView m_adViewSmall;
	public static GoogleAdView m_adViewLarge;
	public static GoogleAdView m_gameAdViewSmall;
	public static GoogleAdView m_gameAdViewLarge;
	public static AdSenseSpec m_adSmall;
	public static AdSenseSpec m_adLarge;
	/**
	 * -1 matches no ADSTATE value, so the first setAdState call always applies. createAds and
	 * createGameViewAds set it back to -1 for the views they find.
	 */
	public static int m_currentAdState = -1;
	/**
	 * Pixel height reserved for the ad shown, 0 when none is shown.
	 */
	public static int m_adHeight = 0;
	public static final int ADSTATE_NONE = 0; // No ads
	public static final int ADSTATE_INIT = 1; // Initial state, no ad height reserved
	public static final int ADSTATE_AD_SMALL = 2; // Ad is showing at small size
	public static final int ADSTATE_AD_LARGE = 3; // Ad is showing at large size

	public static void cleanup() {
		m_adSmall = null;
		m_adLarge = null;
		m_adViewSmall = null;
		m_adViewLarge = null;
		m_gameAdViewSmall = null;
		m_gameAdViewLarge = null;
	}

	/**
	 * Must run before createAdSpec, which indexes this array.
	 */
	private static void initializeGameSpecificKeywords() {
		sm_gameSpecificKeywords = new String[ADS__GOOGLE__KEYWORDS.length];
		for (int i = 0; i < ADS__GOOGLE__KEYWORDS.length; i++) {
			sm_gameSpecificKeywords[i] = ADS__GOOGLE__KEYWORDS[i];
		}
	}

	public static void createAds() {
		Debug.log("~~ createAds()");
		initializeGameSpecificKeywords();
		m_adViewSmall = GameLet.instance.findViewById(R.id.adviewSmall);
		// In landscape the view is shifted right by half the width minus height; for example, 800
		// by 480 gives 160 pixels of left padding.
		if (GluUtil.getScreenWidth() > GluUtil.getScreenHeight()) {
			m_adViewSmall.setPadding((GluUtil.getScreenWidth() - GluUtil.getScreenHeight()) / 2, 0, 0, 0);
		}
		m_adViewLarge = GameLet.instance.findViewById(R.id.adviewLarge);
		if (GluUtil.getScreenWidth() > GluUtil.getScreenHeight()) {
			m_adViewLarge.setPadding((GluUtil.getScreenWidth() - GluUtil.getScreenHeight()) / 2, 0, 0, 0);
		}
		m_adSmall = createAdSpec(AdSenseSpec.AdFormat.FORMAT_320x50, ADS__GOOGLE__COLOR__SMALL_BORDER,
				ADS__GOOGLE__COLOR__SMALL_BACKGROUND, ADS__GOOGLE__COLOR__SMALL_TEXT, ADS__GOOGLE__COLOR__SMALL_LINK,
				ADS__GOOGLE__COLOR__SMALL_URL);
		m_adLarge = createAdSpec(AdSenseSpec.AdFormat.FORMAT_300x250, ADS__GOOGLE__COLOR__LARGE_BORDER,
				ADS__GOOGLE__COLOR__LARGE_BACKGROUND, ADS__GOOGLE__COLOR__LARGE_TEXT, ADS__GOOGLE__COLOR__LARGE_LINK,
				ADS__GOOGLE__COLOR__LARGE_URL);
		// Resetting forces the next setAdState to apply, even if it asks for the state set before.
		m_currentAdState = -1;
	}

	public static void createGameViewAds() {
		m_gameAdViewSmall = GameLet.instance.findViewById(R.id.gameAdviewSmall);
		if (GluUtil.getScreenWidth() > GluUtil.getScreenHeight()) {
			m_gameAdViewSmall.setPadding((GluUtil.getScreenWidth() - GluUtil.getScreenHeight()) / 2, 0, 0, 0);
		}
		m_gameAdViewLarge = GameLet.instance.findViewById(R.id.gameAdviewLarge);
		if (GluUtil.getScreenWidth() > GluUtil.getScreenHeight()) {
			m_gameAdViewLarge.setPadding((GluUtil.getScreenWidth() - GluUtil.getScreenHeight()) / 2, 0, 0, 0);
		}
		// Game views start hidden until setAdState shows one.
		m_gameAdViewSmall.setVisibility(View.GONE);
		m_gameAdViewLarge.setVisibility(View.GONE);
		m_currentAdState = -1;
	}

	private static AdSenseSpec createAdSpec(AdSenseSpec.AdFormat format, String border, String background, String text,
			String link, String url) {
		AdSenseSpec spec = new AdSenseSpec(ADS__GOOGLE__CLIENT_ID).setCompanyName(ADS__GOOGLE__COMPANY)
				.setAppName(ADS__GOOGLE__APP).setAdFormat(format).setChannel(ADS__GOOGLE__CHANNEL)
				.setKeywords(sm_gameSpecificKeywords[GluUtil.getRandomInt(sm_gameSpecificKeywords.length)])
				.setAdTestEnabled(ADS__GOOGLE__TESTING);
		// A null colour leaves that colour unset on the spec.
		if (border != null) {
			spec.setColorBorder(border);
		}
		if (background != null) {
			spec.setColorBackground(background);
		}
		if (link != null) {
			spec.setColorLink(link);
		}
		if (text != null) {
			spec.setColorText(text);
		}
		if (url != null) {
			spec.setColorUrl(url);
		}
		return spec;
	}

	public static void setAdState(int newState) {
		View _view;
		GoogleAdView _smallAdView;
		GoogleAdView _largeAdView;
		// The game pair is used once a game view exists; before that the menu pair is used.
		if (GameLet.instance.gameView == null) {
			_view = GameLet.instance.initialMenuView;
			_smallAdView = m_adViewSmall;
			_largeAdView = m_adViewLarge;
		} else {
			_view = GameLet.instance.gameView;
			_smallAdView = m_gameAdViewSmall;
			_largeAdView = m_gameAdViewLarge;
		}
		Debug.log("setAdState(" + newState + ")");
		// Asking for the current state again does nothing, not even a relayout.
		if (m_currentAdState != newState) {
			switch (newState) {
			case ADSTATE_NONE:
				_smallAdView.setVisibility(View.GONE);
				_largeAdView.setVisibility(View.GONE);
				m_adHeight = 0;
				break;
			case ADSTATE_INIT:
				// INIT changes no visibility and only clears the reserved height.
				m_adHeight = 0;
				break;
			case ADSTATE_AD_SMALL:
				_largeAdView.setVisibility(View.GONE);
				_smallAdView.setVisibility(View.VISIBLE);
				_smallAdView.showAds(m_adSmall);
				// Height scales with the shorter screen side at 50 / 320; a 480 pixel side gives
				// 75. The large case uses 250 / 320, which gives 375.
				m_adHeight = (Math.min(GluUtil.getScreenHeight(), GluUtil.getScreenWidth()) * 50) / 320;
				break;
			case ADSTATE_AD_LARGE:
				_smallAdView.setVisibility(View.GONE);
				_largeAdView.setVisibility(View.VISIBLE);
				_largeAdView.showAds(m_adLarge);
				m_adHeight = (Math.min(GluUtil.getScreenHeight(), GluUtil.getScreenWidth()) * 250) / 320;
				break;
			// Any other value is still recorded as the current state and still triggers the
			// relayout below.
			default:
				break;
			}
			m_currentAdState = newState;
			_view.forceLayout();
		}
	}

}
