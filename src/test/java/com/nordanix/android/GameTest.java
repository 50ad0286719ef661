/*
 * Each test starts from a fresh launcher activity that has run create, start and resume, with the
 * GNS activity and the dialog callback cleared. GNS tests open the GNS through the engine's open
 * event and build that activity from the intent it started. Calls to the engine are checked by
 * their exact log text. Touch and draw tests give the main view a frame by reflection and record
 * canvas calls, which lets them check layout, text and progress width.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;

import com.google.ads.AdSenseSpec;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the engine: it calls gnsEvent, setAdState and the handler methods as the engine would and reads
 * what the engine was told from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Buttons the modal dialog reported through dialogCallback, in order; the list is static, so
	 * each test clears it.
	 */
	static List<Integer> sm_clicks = new ArrayList<Integer>();

	/**
	 * Public, static and taking one int, so getMethod can find it and it can be set as
	 * GameLet.m_dialogCallback.
	 */
	public static void dialogCallback(int which) {
		sm_clicks.add(which);
	}

	ActivityController<GameLet> m_controller;
	GameLet m_game;

	@Before
	public void startGame() {
		// Static state outlives a test; with no GNS activity, the next GNS events are queued
		// instead of going to an old activity.
		GlobalNavActivity.instance = null;
		GameLet.m_dialogCallback = null;
		sm_clicks.clear();
		m_controller = Robolectric.buildActivity(GameLet.class).setup();
		m_game = m_controller.get();
	}

	static boolean told(String call) {
		// Matches whole messages, so a change in text such as GluJNI.gnsCallbackEvent(1, 1, null)
		// fails the check.
		return ShadowLog.getLogsForTag("GameLet").stream().anyMatch(l -> l.msg.equals(call));
	}

	static void idle() {
		// Runs the tasks posted to the main looper, which the checks after each call depend on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void event(int event, int iParam, String url, String text) {
		// Sends data the way the engine does: the URL as UTF-8 bytes, the text as chars, and null
		// kept as null.
		GluJNICallback.gnsEvent(event, iParam, url == null ? null : url.getBytes(StandardCharsets.UTF_8),
				text == null ? null : text.toCharArray());
	}

	GlobalNavActivity openGns() {
		// With no GNS activity yet, the open event is queued and starts the activity; the helper
		// builds it from the recorded intent and idles before returning.
		event(GluJNICallback.GNS_EVENT_OPEN, 0, null, null);
		Intent started = shadowOf(m_game).getNextStartedActivity();
		GlobalNavActivity gns = Robolectric.buildActivity(GlobalNavActivity.class, started).setup().get();
		idle();
		return gns;
	}

	/**
	 * Robolectric's WebView has no web engine to take its frame from a layout, so the test sets it.
	 */
	static GlobalNavMainView layOutMainView(int height) {
		GlobalNavMainView view = GlobalNav.instance.m_mainView;
		// Only right and bottom are set, so left and top stay 0 and the width is DIALOG_WIDTH.
		ReflectionHelpers.setField(view, "mRight", GlobalNav.DIALOG_WIDTH);
		ReflectionHelpers.setField(view, "mBottom", height);
		return view;
	}

	static boolean touch(View view, int action, int x, int y) {
		// Down time, event time and meta state are all 0; only the action and position matter to
		// the view.
		return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Records the texts drawn and the right edges of rectangles instead of drawing, so the
	 * progress bar's width can be read.
	 */
	static class RecordingCanvas extends Canvas {
		List<String> m_texts = new ArrayList<String>();
		List<Float> m_rectRights = new ArrayList<Float>();

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			m_texts.add(text);
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			m_rectRights.add(right);
		}
	}

	@Test
	public void startShowsMenuThenTapStartsGame() {
		View small = m_game.findViewById(R.id.adviewSmall);
		assertEquals(m_game.initialMenuView, m_game.findViewById(R.id.initialMenuView));
		assertEquals(small, GluAds.m_adViewSmall);
		assertEquals(m_game.findViewById(R.id.adviewLarge), GluAds.m_adViewLarge);
		assertEquals(View.GONE, small.getVisibility());
		assertEquals(AdSenseSpec.AdFormat.FORMAT_320x50, GluAds.m_adSmall.m_adFormat);
		assertEquals(AdSenseSpec.AdFormat.FORMAT_300x250, GluAds.m_adLarge.m_adFormat);
		// The large ad's keywords must be one of the game keywords.
		assertTrue(Arrays.asList(GameLet.ADS_GAME_SPECIFIC_KEYWORDS).contains(GluAds.m_adLarge.m_keywords));
		assertTrue(m_game.nativeNotReady());

		m_game.initialMenuView.performClick();
		assertEquals(m_game.gameView, m_game.findViewById(R.id.gameView));
		assertFalse(m_game.nativeNotReady());
		assertEquals(View.GONE, m_game.findViewById(R.id.gameAdviewSmall).getVisibility());
		assertEquals(View.GONE, m_game.findViewById(R.id.gameAdviewLarge).getVisibility());
	}

	@Test
	public void adStatesShowOneViewOnMenuThenGame() {
		// Ad heights scale from a 320 px shorter side: on a 320 px side the small ad is 50 px and
		// the large one 250 px.
		int side = Math.min(GluUtil.getScreenWidth(), GluUtil.getScreenHeight());
		GluAds.setAdState(GluAds.ADSTATE_AD_SMALL);
		assertEquals(View.VISIBLE, GluAds.m_adViewSmall.getVisibility());
		assertEquals(View.GONE, GluAds.m_adViewLarge.getVisibility());
		assertEquals(GluAds.m_adSmall, GluAds.m_adViewSmall.m_spec);
		assertEquals(side * 50 / 320, GluAds.m_adHeight);
		// INIT keeps the small view showing but counts its height as 0.
		GluAds.setAdState(GluAds.ADSTATE_INIT);
		assertEquals(View.VISIBLE, GluAds.m_adViewSmall.getVisibility());
		assertEquals(0, GluAds.m_adHeight);
		GluAds.setAdState(GluAds.ADSTATE_AD_LARGE);
		assertEquals(View.GONE, GluAds.m_adViewSmall.getVisibility());
		assertEquals(View.VISIBLE, GluAds.m_adViewLarge.getVisibility());
		assertEquals(side * 250 / 320, GluAds.m_adHeight);

		// Once the game has started, the states act on the game ad views instead of the menu ones.
		m_game.initialMenuView.performClick();
		GluAds.setAdState(GluAds.ADSTATE_AD_LARGE);
		assertEquals(View.VISIBLE, GluAds.m_gameAdViewLarge.getVisibility());
		GluAds.setAdState(GluAds.ADSTATE_AD_SMALL);
		assertEquals(View.VISIBLE, GluAds.m_gameAdViewSmall.getVisibility());
		assertEquals(View.GONE, GluAds.m_gameAdViewLarge.getVisibility());
		GluAds.setAdState(GluAds.ADSTATE_NONE);
		assertEquals(View.GONE, GluAds.m_gameAdViewSmall.getVisibility());
		assertEquals(0, GluAds.m_adHeight);
		// The same state again is a no-op.
		GluAds.m_gameAdViewSmall.setVisibility(View.VISIBLE);
		GluAds.setAdState(GluAds.ADSTATE_NONE);
		assertEquals(View.VISIBLE, GluAds.m_gameAdViewSmall.getVisibility());
		// A recreated activity shows the same state on its new menu views.
		GluAds.setAdState(GluAds.ADSTATE_AD_SMALL);
		m_controller.recreate();
		GluAds.setAdState(GluAds.ADSTATE_AD_SMALL);
		assertEquals(View.VISIBLE, GluAds.m_adViewSmall.getVisibility());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void landscapeAdsArePaddedToTheCentre() {
		// 160 equals (800 - 480) / 2, and both ad sizes get it.
		assertEquals(160, GluAds.m_adViewSmall.getPaddingLeft());
		assertEquals(160, GluAds.m_adViewLarge.getPaddingLeft());
		m_game.initialMenuView.performClick();
		assertEquals(160, GluAds.m_gameAdViewSmall.getPaddingLeft());
		assertEquals(160, GluAds.m_gameAdViewLarge.getPaddingLeft());
	}

	@Test
	public void gnsEventsAreQueuedThenDeliveredOnceInOrder() {
		// No GNS activity exists yet, so all three events are only queued.
		event(GluJNICallback.GNS_EVENT_HEADER, 0, null, "Sound");
		event(GluJNICallback.GNS_EVENT_TOGGLE, 1, null, "Music");
		event(GluJNICallback.GNS_EVENT_ADD_TAB, 0, "https://example.com/news", "News");
		assertEquals(3, GlobalNavActivity.sm_events.size());
		// The header and the toggle count as widgets; the tab does not.
		assertEquals(2, GlobalNavActivity.sm_widgetCount);
		openGns();
		// Each event is logged once when queued and again when replayed, in the same order, with
		// the open event last.
		List<String> sent = Arrays.asList("~~ gnsEvent(9, 0)", "~~ gnsEvent(10, 1)", "~~ gnsEvent(3, 0)", "~~ gnsEvent(1, 0)");
		List<String> queuedThenDelivered = new ArrayList<String>(sent);
		queuedThenDelivered.addAll(sent);
		assertEquals(queuedThenDelivered, ShadowLog.getLogsForTag("GameLet").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("~~ gnsEvent")).collect(Collectors.toList()));
		assertEquals(0, GlobalNavActivity.sm_events.size());
		assertEquals(2, GlobalNav.instance.m_tabView.getChildCount());
		// Two widget rows of three font heights each, below the settings top margin.
		assertEquals(GlobalNavMainView.SECTION_TOP_MARGIN + 2 * 3 * GlobalNavMainView.FONT_SIZE,
				GNSWidgetCollection.instance.calculateHeight());
		assertTrue(told("GluJNI.systemEvent(4)"));
	}

	@Test
	public void gnsDialogClosesAndTellsTheEngineOnlyWhenReady() {
		GlobalNavActivity gns = openGns();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		gns.closeGNSDialog();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(gns.isFinishing());
		gns.onDestroy();
		// The game view does not exist yet, so the engine must not be sent the 256 close event.
		assertFalse(told("GluJNI.gnsCallbackEvent(256, 0, null)"));
		// Destroying the GNS clears each shared instance and the queue, so a later open starts
		// fresh.
		assertNull(GlobalNavActivity.instance);
		assertNull(GlobalNav.instance);
		assertNull(GNSWidgetCollection.instance);
		assertEquals(0, GlobalNavActivity.sm_events.size());

		// After this tap the game view exists, so destroying the GNS does send 256.
		m_game.initialMenuView.performClick();
		openGns().onDestroy();
		assertTrue(told("GluJNI.gnsCallbackEvent(256, 0, null)"));
	}

	/**
	 * Clearing the last close time lets the dialog show without waiting.
	 */
	AlertDialog openModal(String buttonTwo) {
		m_game.m_modalDialogTitle = "Save";
		m_game.m_modalDialogText = "Save the game?";
		m_game.m_buttonOneText = "Yes";
		m_game.m_buttonTwoText = buttonTwo;
		m_game.m_lastDialogCloseAt = 0;
		GlobalNavActivity.instance.handlerOpenModalDialog();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void modalDialogReportsItsButtons() throws Exception {
		openGns();
		GameLet.m_dialogCallback = GameTest.class.getMethod("dialogCallback", int.class);
		AlertDialog dialog = openModal(null);
		assertEquals("Save", shadowOf(dialog).getTitle());
		assertEquals("Save the game?", shadowOf(dialog).getMessage());
		// With no second text, the one button shows as neutral and its click reports NEUTRAL.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(Arrays.asList(AlertDialog.BUTTON_NEUTRAL), sm_clicks);
		// This click must not stamp the close time.
		assertEquals(0, m_game.m_lastDialogCloseAt);

		dialog = openModal("No");
		// With two texts the buttons are positive and negative, and the neutral one is hidden.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		dialog = openModal("No");
		// Cancelling counts as the negative button, which is why NEGATIVE appears twice.
		dialog.cancel();
		idle();
		assertEquals(Arrays.asList(AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEGATIVE), sm_clicks);
	}

	@Test
	public void modalDialogClosesWithoutCallbackAndKeepsASecondApart() {
		openGns();
		// Closing when no modal dialog is open must leave the close time at 0.
		GlobalNavActivity.instance.handlerCloseModalDialog();
		idle();
		assertEquals(0, m_game.m_lastDialogCloseAt);
		AlertDialog dialog = openModal("No");
		// No callback is set here, so the click only closes the dialog and stamps the close time.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(System.currentTimeMillis() - m_game.m_lastDialogCloseAt < 1000);

		dialog = openModal("No");
		GlobalNavActivity.instance.handlerCloseModalDialog();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(m_game.m_lastDialogCloseAt > 0);

		// The last close was 700 ms ago, so the open waits out the rest of the second, about 300
		// ms; 250 ms is asserted to leave timer slack.
		m_game.m_lastDialogCloseAt = System.currentTimeMillis() - 700;
		long start = System.currentTimeMillis();
		GlobalNavActivity.instance.handlerOpenModalDialog();
		idle();
		assertTrue(System.currentTimeMillis() - start >= 250);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void settingsTabDrawsAndTakesTouches() {
		// The rows are 0 header, 1 toggle off, 2 button and 3 slider at 50.
		event(GluJNICallback.GNS_EVENT_HEADER, 0, null, "Sound");
		event(GluJNICallback.GNS_EVENT_TOGGLE, 0, null, "Music");
		event(GluJNICallback.GNS_EVENT_BUTTON, 0, null, "Reset");
		event(GluJNICallback.GNS_EVENT_SLIDER, 50, null, "Volume");
		openGns();
		GlobalNavMainView view = layOutMainView(100);
		RecordingCanvas canvas = new RecordingCanvas();
		view.onDraw(canvas);
		assertTrue(canvas.m_texts.containsAll(Arrays.asList("Sound", "Music", "Reset", "Volume", "About")));
		assertTrue(canvas.m_texts.containsAll(view.m_wrappedAboutText));
		// The about text must wrap to more than one line, each line must fit the text area, and
		// joining the lines with spaces must give the text back.
		assertTrue(view.m_wrappedAboutText.size() > 1);
		int textAreaWidth = GlobalNav.DIALOG_WIDTH - 2 * GlobalNavMainView.ROUND_RECT_PADDING - 2 * GlobalNavMainView.ROUND_RECT_MARGIN;
		for (String line : view.m_wrappedAboutText) {
			assertTrue(view.m_textPaint.measureText(line) <= textAreaWidth);
		}
		assertEquals(view.m_aboutText, String.join(" ", view.m_wrappedAboutText));
		// The scroll range is both sections' padding, margins and top margins, plus one font
		// height per about line, plus the widget height.
		int height = 2 * (GlobalNavMainView.ROUND_RECT_PADDING + GlobalNavMainView.ROUND_RECT_MARGIN + GlobalNavMainView.SECTION_TOP_MARGIN)
				+ GlobalNavMainView.FONT_SIZE * view.m_wrappedAboutText.size() + GNSWidgetCollection.instance.calculateHeight();
		assertEquals(height, view.computeVerticalScrollRange());
		// A view taller than its content reports its own height instead.
		assertEquals(height + 50, layOutMainView(height + 50).computeVerticalScrollRange());

		int row = 3 * GlobalNavMainView.FONT_SIZE;
		// The middle of row 0, the header; adding k rows lands in row k.
		int top = GlobalNavMainView.SECTION_TOP_MARGIN + row / 2;
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, 200, top + row));
		assertFalse(told("GluJNI.gnsCallbackEvent(1, 1, null)"));
		// The toggle flips only on ACTION_UP, from 0 to 1, so the engine gets index 1 with value
		// 1.
		assertTrue(touch(view, MotionEvent.ACTION_UP, 200, top + row));
		assertTrue(told("GluJNI.gnsCallbackEvent(1, 1, null)"));
		// x = 100 lies in the label half, yet a button row takes any x.
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, 100, top + 2 * row));
		assertFalse(told("GluJNI.gnsCallbackEvent(2, 1, null)"));
		assertTrue(touch(view, MotionEvent.ACTION_UP, 100, top + 2 * row));
		assertTrue(told("GluJNI.gnsCallbackEvent(2, 1, null)"));
		// The dialog's right edge is past the track end, so the slider clamps to 100.
		assertTrue(touch(view, MotionEvent.ACTION_MOVE, GlobalNav.DIALOG_WIDTH, top + 3 * row));
		assertTrue(told("GluJNI.gnsCallbackEvent(3, 100, null)"));
		// Neither the header row nor the row below the last widget takes a touch.
		assertFalse(touch(view, MotionEvent.ACTION_UP, 200, top));
		assertFalse(touch(view, MotionEvent.ACTION_UP, 200, top + 4 * row));
	}

	@Test
	public void webTabLoadsLinksAndBackKeyClosesTheGns() {
		event(GluJNICallback.GNS_EVENT_ADD_TAB, 0, "https://example.com/news", "News");
		GlobalNavActivity gns = openGns();
		GlobalNavMainView view = layOutMainView(400);
		ShadowWebView web = shadowOf(view);
		WebViewClient client = web.getWebViewClient();
		// Tab 1 is News; selecting it loads its URL and flags the history to be wiped.
		GlobalNav.instance.m_tabView.getChildAt(1).performClick();
		assertEquals(1, GlobalNav.instance.m_tabView.getSelectedTab());
		assertEquals("https://example.com/news", web.getLastLoadedUrl());
		assertTrue(GlobalNav.instance.m_destroyHistory);

		// An http link loads in this view, and the call reports it as handled.
		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/more"));
		assertEquals("https://example.com/more", web.getLastLoadedUrl());
		web.pushEntryToHistory("https://example.com/news");
		web.pushEntryToHistory("https://example.com/more");
		assertTrue(view.canGoBack());
		// A page that finishes while the flag is set clears the history and the flag; with the
		// flag off, the history stays.
		client.onPageFinished(view, "https://example.com/more");
		assertFalse(GlobalNav.instance.m_destroyHistory);
		assertFalse(view.canGoBack());
		web.pushEntryToHistory("https://example.com/a");
		web.pushEntryToHistory("https://example.com/b");
		client.onPageFinished(view, "https://example.com/b");
		assertTrue(view.canGoBack());

		// Other schemes open through an ACTION_VIEW intent in a new task, and the view keeps its
		// current page.
		assertTrue(client.shouldOverrideUrlLoading(view, "vnd.youtube:abc"));
		Intent intent = shadowOf(m_game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.youtube:abc", intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("https://example.com/b", web.getLastLoadedUrl());

		int[] progress = { 40 };
		Object provider = ReflectionHelpers.getField(view, "mProvider");
		// The proxy answers getProgress from the array and passes every other call to the real
		// provider.
		ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WebViewProvider.class }, (p, m, args) -> m.getName().equals("getProgress") ? progress[0]
						: m.invoke(provider, args)));
		RecordingCanvas canvas = new RecordingCanvas();
		view.onDraw(canvas);
		// Progress 40 gives a bar 0.4 of DIALOG_WIDTH wide; at 100 nothing is drawn.
		assertEquals(Arrays.asList(GlobalNav.DIALOG_WIDTH * 0.4f), canvas.m_rectRights);
		progress[0] = 100;
		canvas = new RecordingCanvas();
		view.onDraw(canvas);
		assertTrue(canvas.m_rectRights.isEmpty());

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first back steps back in history; once history is empty, the next back closes the
		// dialog and finishes the GNS activity.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		web.setCanGoBack(false);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(gns.isFinishing());

		// Back on the Settings tab, the view draws the settings again.
		GlobalNav.instance.m_tabView.getChildAt(0).performClick();
		canvas = new RecordingCanvas();
		view.onDraw(canvas);
		assertTrue(canvas.m_texts.contains("About"));
	}
}
