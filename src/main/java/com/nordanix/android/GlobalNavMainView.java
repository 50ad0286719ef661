/*
 * A web view for the navigation screen that, while tab 0 is selected, draws its own settings page
 * instead of web content: a tiled background, the GNSWidgetCollection widgets, an about header and
 * the wrapped about text inside a rounded rectangle. On other tabs it renders normally and adds a
 * progress bar. The constructor rescales the shared layout sizes from the g1_ base values before
 * building the paints and the widget collection. On the settings tab the scroll range comes from
 * the computed page height, and touches go to the widget collection first, with y moved into
 * content coordinates. Its link client opens some URLs in an external activity and loads the rest
 * in place.
 */
package com.nordanix.android;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Vector;

public class GlobalNavMainView extends BaseWebView {
	public static final int g1_ROUND_RECT_PADDING = 9;
	public static final int g1_ROUND_RECT_MARGIN = 18;
	public static final int g1_ROUND_EDGE_RADIUS = 6;
	public static final int g1_FONT_SIZE = 15;
	public static final int g1_SECTION_TOP_MARGIN = 20;

	/**
	 * Shared by every instance and overwritten by factorLayoutConstants each time a view is built;
	 * ROUND_EDGE_RADIUS and FONT_SIZE start at 18 but are replaced the same way.
	 */
	public static int ROUND_RECT_PADDING = g1_ROUND_RECT_PADDING;
	public static int ROUND_RECT_MARGIN = g1_ROUND_RECT_MARGIN;
	public static int ROUND_EDGE_RADIUS = 18;
	public static int SECTION_TOP_MARGIN = g1_SECTION_TOP_MARGIN;
	public static int FONT_SIZE = 18;

	public Paint m_textPaint = null;
	public Paint m_headerPaint = null;
	public Paint m_headerPaint2 = null;
	public String m_aboutText = null;
	public Vector<String> m_wrappedAboutText = null;
	public Paint m_roundRectPaint = null;
	public String m_aboutHeader = null;

	/**
	 * Latest values returned by the superclass, refreshed on each compute call.
	 */
	private int m_scrollOffset = 0;

	private int m_visibleViewHeight = 1;

	public GlobalNavMainView() {
		super(GlobalNavActivity.instance);
		Debug.log("~~ GlobalNavMainView created");
		this.setId(1201);
		setWebViewClient(new GNWebViewClient());

		factorLayoutConstants();

		m_textPaint = new Paint();
		m_textPaint.setAntiAlias(true);
		m_textPaint.setTextSize(FONT_SIZE);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		m_textPaint.setColor(0xff000000);
		m_headerPaint = new Paint(m_textPaint);
		m_headerPaint.setColor(0xff303030);
		m_headerPaint.setTextAlign(Paint.Align.LEFT);
		m_headerPaint.setFakeBoldText(true);
		m_headerPaint2 = new Paint(m_headerPaint);
		m_headerPaint2.setColor(0xffffffff);
		m_roundRectPaint = new Paint();
		m_roundRectPaint.setAntiAlias(true);
		m_roundRectPaint.setColor(0xa0ffffff);
		m_aboutHeader = GluUtil.getString(R.string.IDS_GNS_ABOUT);
		// Widget collection width is the dialog width less padding on both sides; with the base
		// padding of 9 that is DIALOG_WIDTH - 18.
		new GNSWidgetCollection(GlobalNav.DIALOG_WIDTH - (ROUND_RECT_PADDING << 1), SECTION_TOP_MARGIN);
	}

	private void factorLayoutConstants() {
		ROUND_RECT_PADDING = GluUtil.factorRelativeToG1(g1_ROUND_RECT_PADDING);
		ROUND_RECT_MARGIN = GluUtil.factorRelativeToG1(g1_ROUND_RECT_MARGIN);
		ROUND_EDGE_RADIUS = GluUtil.factorRelativeToG1(g1_ROUND_EDGE_RADIUS);
		FONT_SIZE = GluUtil.factorRelativeToG1(g1_FONT_SIZE);
		SECTION_TOP_MARGIN = GluUtil.factorRelativeToG1(g1_SECTION_TOP_MARGIN);
	}

	@Override
	protected void handleBackWithEmptyHistory() {
		GlobalNav.instance.handleBackKey();
	}

	/**
	 * Must run before the settings tab is measured or drawn, because getTextAreaHeight and onDraw
	 * read m_wrappedAboutText.
	 */
	public void setAboutText(String _aboutText) {
		m_aboutText = _aboutText;
		m_wrappedAboutText = GluUtil.wrapText(m_aboutText, getTextAreaWidth(), m_textPaint);
	}

	@Override
	protected int computeVerticalScrollRange() {
		return isSettings() ? calculateSettingsViewHeight() : super.computeVerticalScrollRange();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		m_scrollOffset = super.computeVerticalScrollOffset();
		return m_scrollOffset;
	}

	@Override
	protected int computeVerticalScrollExtent() {
		m_visibleViewHeight = super.computeVerticalScrollExtent();
		return m_visibleViewHeight;
	}

	private int calculateSettingsViewHeight() {
		// Padding, margin and top margin each count twice, plus one FONT_SIZE per wrapped line;
		// with base values and 4 lines that is 18 + 36 + 40 + 60 = 154, plus the widget height.
		// The result is never smaller than the view itself.
		int ret = (ROUND_RECT_PADDING << 1) + (ROUND_RECT_MARGIN << 1) + (SECTION_TOP_MARGIN << 1) + getTextAreaHeight();
		ret += GNSWidgetCollection.instance.calculateHeight();
		return Math.max(ret, getHeight());
	}

	private final int getTextAreaHeight() {
		return FONT_SIZE * m_wrappedAboutText.size();
	}

	private final int getTextAreaWidth() {
		// With base values this is DIALOG_WIDTH - 18 - 36 = DIALOG_WIDTH - 54 pixels for the about
		// text.
		return GlobalNav.DIALOG_WIDTH - (ROUND_RECT_PADDING << 1) - (ROUND_RECT_MARGIN << 1);
	}

	protected final boolean isSettings() {
		return GlobalNav.instance.m_tabView.getSelectedTab() == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Adding the scroll offset turns view y into content y; if the collection does not consume
		// the touch, the web view handles it.
		return (isSettings() && GNSWidgetCollection.instance.touchReceived(event.getAction(), (int) event.getX(),
				(int) event.getY() + computeVerticalScrollOffset())) ? true : super.onTouchEvent(event);
	}

	public void drawHeader(Canvas g, String str, int y) {
		// Drawn twice, white one pixel lower and then dark on top, so the header gets a light
		// shadow; the baseline sits FONT_SIZE / 2 below y.
		g.drawText(str, ROUND_RECT_PADDING + GNSWidgetCollection.SETTINGS_INSIDE_MARGIN, (FONT_SIZE >> 1) + y + 1,
				m_headerPaint2);
		g.drawText(str, ROUND_RECT_PADDING + GNSWidgetCollection.SETTINGS_INSIDE_MARGIN, (FONT_SIZE >> 1) + y,
				m_headerPaint);
	}

	@Override
	public void onDraw(Canvas g) {
		if (isSettings()) {
			// Reset on every draw so the widgets follow changes in view width.
			GNSWidgetCollection.instance.setCollectionWidth(getWidth() - (ROUND_RECT_PADDING << 1));
			int trueHeight = calculateSettingsViewHeight();
			Drawable tileImg = GlobalNav.instance.GNS_IMAGES[8];
			int settingsHeight = GNSWidgetCollection.instance.calculateHeight() + SECTION_TOP_MARGIN;
			GluUtil.drawImageTiled(g, tileImg, 0, 0, getWidth(), calculateSettingsViewHeight());
			GNSWidgetCollection.instance.paint(g);
			// The about section starts below the widgets, their top margin and one more margin.
			int yPos = settingsHeight + ROUND_RECT_MARGIN;
			drawHeader(g, m_aboutHeader, yPos);
			yPos += FONT_SIZE;
			g.drawRoundRect(new RectF(ROUND_RECT_PADDING, yPos, getWidth() - (ROUND_RECT_PADDING << 1), trueHeight
					- (ROUND_RECT_PADDING << 1)), ROUND_EDGE_RADIUS, ROUND_EDGE_RADIUS, m_roundRectPaint);
			// ascent() is negative, so subtracting it moves the first baseline down by the text
			// height below the rectangle's inner padding.
			yPos += ROUND_RECT_PADDING - (int) m_textPaint.ascent();
			// m_textPaint is centre aligned, so each line is centred on half the view width.
			final int textX = getWidth() >> 1;
			for (int i = 0; i < m_wrappedAboutText.size(); i++) {
				g.drawText(m_wrappedAboutText.elementAt(i), textX, FONT_SIZE * i + yPos, m_textPaint);
			}
			// Invalidating inside onDraw schedules another draw, so the settings page redraws
			// continuously while it is shown.
			invalidate();
		} else {
			super.onDraw(g);
			drawProgressBar(g);
		}
	}

	private class GNWebViewClient extends BaseWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Debug.log("URL: " + url);
			// YouTube scheme and market links go to an ACTION_VIEW activity started from GameLet
			// in a new task, and this view reloads its current page; every other URL loads here.
			// Returning true stops the web view handling the URL itself.
			if (url.startsWith("vnd.youtube") || url.contains("market.android.com")) {
				final Uri uri = Uri.parse(url);
				final Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GameLet.instance.startActivity(i);
				view.loadUrl(view.getUrl());
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		protected void handlePageFinished() {
			Debug.log("~~ handlePageFinished (GlobalNav web view)");
			// History is cleared once after a page finishes when GlobalNav asks for it, and then
			// the flag is reset.
			if ((GlobalNav.instance != null) && GlobalNav.instance.m_destroyHistory) {
				GlobalNavMainView.this.clearHistory();
				GlobalNav.instance.m_destroyHistory = false;
			}
		}
	}

}
