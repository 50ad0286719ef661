package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdSense ad view, as the ad service is not to be had here: showAds fills the view with
 * the spec's background colour as a placeholder and fetches nothing.
 */
public class GoogleAdView extends View {
	public AdSenseSpec m_spec = null;

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
		m_spec = spec;
		setBackgroundColor(0xff000000 | Integer.parseInt(spec.m_colorBackground, 16));
	}
}
