/*
 * Only stores each ad setting in a public field that tests read back; each setter returns this
 * spec, and nothing is requested.
 */
package com.google.ads;

/**
 * Stand-in for the AdSense ad library, which is not to be had here: it only holds what an ad request
 * would carry. Nothing is fetched.
 */
public class AdSenseSpec {
	public enum AdFormat {
		FORMAT_320x50, FORMAT_300x250
	}

	public String m_clientId, m_companyName, m_appName, m_channel, m_keywords;
	public String m_colorBorder, m_colorBackground, m_colorLink, m_colorText, m_colorUrl;
	public AdFormat m_adFormat;
	public boolean m_adTestEnabled;

	public AdSenseSpec(String clientId) {
		m_clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String s) {
		m_companyName = s;
		return this;
	}

	public AdSenseSpec setAppName(String s) {
		m_appName = s;
		return this;
	}

	public AdSenseSpec setAdFormat(AdFormat f) {
		m_adFormat = f;
		return this;
	}

	public AdSenseSpec setChannel(String s) {
		m_channel = s;
		return this;
	}

	public AdSenseSpec setKeywords(String s) {
		m_keywords = s;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean b) {
		m_adTestEnabled = b;
		return this;
	}

	public AdSenseSpec setColorBorder(String s) {
		m_colorBorder = s;
		return this;
	}

	public AdSenseSpec setColorBackground(String s) {
		m_colorBackground = s;
		return this;
	}

	public AdSenseSpec setColorLink(String s) {
		m_colorLink = s;
		return this;
	}

	public AdSenseSpec setColorText(String s) {
		m_colorText = s;
		return this;
	}

	public AdSenseSpec setColorUrl(String s) {
		m_colorUrl = s;
		return this;
	}
}
