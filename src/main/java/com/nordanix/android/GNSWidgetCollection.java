/*
 * Lays out the engine's settings widgets as equal rows under a top margin, draws them with the
 * shared GNS images, and maps a touch to a row index. That row index is also the index sent with
 * each change through gnsCallbackEvent. Drawing and hit testing both put row i at topMargin + i *
 * rowHeight, so they agree without stored bounds. The constructor makes the new collection the
 * shared instance that widget events fill.
 */
package com.nordanix.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * The settings widgets that the engine adds, one row each from topMargin down. Labels stand in the left
 * half of a row and the control in the right half; a header or a button spans the row.
 */
public class GNSWidgetCollection {
	public static final int SETTINGS_INSIDE_MARGIN = 10;

	public static GNSWidgetCollection instance = null;

	private static class Widget {
		int type;
		String label;
		int value;
	}

	private Vector<Widget> m_widgets = new Vector<Widget>();
	private int m_width;
	private int m_topMargin;
	/**
	 * The button row drawn as pressed, or -1. Each touch clears it first, so it stays set only
	 * while a touch is still down on that button.
	 */
	private int m_pressed = -1;

	public GNSWidgetCollection(int width, int topMargin) {
		m_width = width;
		m_topMargin = topMargin;
		instance = this;
	}

	public void addWidget(int type, String label, int value) {
		Widget w = new Widget();
		w.type = type;
		w.label = label;
		w.value = value;
		m_widgets.add(w);
	}

	public void setCollectionWidth(int width) {
		m_width = width;
	}

	private int rowHeight() {
		// Three font heights, so a font size of 16 gives a 48 px row.
		return GlobalNavMainView.FONT_SIZE * 3;
	}

	public int calculateHeight() {
		return m_topMargin + m_widgets.size() * rowHeight();
	}

	private int left(Widget w) {
		return GlobalNavMainView.ROUND_RECT_PADDING + SETTINGS_INSIDE_MARGIN
				+ (w.type == GluJNICallback.GNS_EVENT_BUTTON ? 0 : m_width >> 1);
	}

	private int right() {
		return GlobalNavMainView.ROUND_RECT_PADDING + m_width - SETTINGS_INSIDE_MARGIN;
	}

	public void paint(Canvas g) {
		GlobalNavMainView view = GlobalNav.instance.m_mainView;
		Drawable[] img = GlobalNav.instance.GNS_IMAGES;
		Paint paint = view.m_textPaint;
		// Ascent is negative, so subtracting the mean of ascent and descent puts the middle of the
		// text on the middle of the row.
		int textY = (rowHeight() >> 1) - (int) ((paint.ascent() + paint.descent()) / 2);
		int margin = rowHeight() >> 2;
		for (int i = 0; i < m_widgets.size(); i++) {
			Widget w = m_widgets.elementAt(i);
			int y = m_topMargin + i * rowHeight();
			int left = left(w);
			if (w.type == GluJNICallback.GNS_EVENT_HEADER) {
				view.drawHeader(g, w.label, y + (rowHeight() >> 1));
				continue;
			}
			if (w.type == GluJNICallback.GNS_EVENT_BUTTON) {
				draw(g, img[m_pressed == i ? 3 : 2], left, y + margin, right(), y + rowHeight() - margin);
				g.drawText(w.label, (left + right()) >> 1, y + textY, paint);
				continue;
			}
			g.drawText(w.label, (GlobalNavMainView.ROUND_RECT_PADDING + left) >> 1, y + textY, paint);
			if (w.type == GluJNICallback.GNS_EVENT_TOGGLE) {
				draw(g, img[w.value == 1 ? 0 : 1], left, y + margin, right(), y + rowHeight() - margin);
			} else {
				// A value of 50 on a track from 170 to 310 puts the knob centre at 240.
				int knobX = left + (right() - left) * w.value / 100;
				draw(g, img[4], left, y + (rowHeight() >> 1) - 2, right(), y + (rowHeight() >> 1) + 2);
				draw(g, img[5], knobX - margin / 2, y + margin, knobX + margin / 2, y + rowHeight() - margin);
			}
		}
	}

	private static void draw(Canvas g, Drawable img, int left, int top, int right, int bottom) {
		img.setBounds(left, top, right, bottom);
		img.draw(g);
	}

	/**
	 * y is in content coordinates. A toggle flips and a button fires on ACTION_UP; a slider follows x.
	 */
	public boolean touchReceived(int action, int x, int y) {
		m_pressed = -1;
		// A touch above the margin gives -1, because integer division would round a small negative
		// offset to row 0.
		int i = y < m_topMargin ? -1 : (y - m_topMargin) / rowHeight();
		if (i < 0 || i >= m_widgets.size() || m_widgets.elementAt(i).type == GluJNICallback.GNS_EVENT_HEADER) {
			return false;
		}
		Widget w = m_widgets.elementAt(i);
		if (w.type == GluJNICallback.GNS_EVENT_SLIDER) {
			// Any action moves a slider. On the 170 to 310 track, x = 240 gives 70 * 100 / 140 =
			// 50, and the result is clamped to 0..100.
			int value = Math.max(0, Math.min(100, (x - left(w)) * 100 / (right() - left(w))));
			// Only a changed value is sent, so a finger held still sends nothing more.
			if (value != w.value) {
				w.value = value;
				GluJNI.gnsCallbackEvent(i, value, null);
			}
		} else if (action != MotionEvent.ACTION_UP) {
			if (w.type == GluJNICallback.GNS_EVENT_BUTTON) {
				m_pressed = i;
			}
		} else if (w.type == GluJNICallback.GNS_EVENT_TOGGLE) {
			w.value = 1 - w.value;
			GluJNI.gnsCallbackEvent(i, w.value, null);
		} else {
			GluJNI.gnsCallbackEvent(i, 1, null);
		}
		return true;
	}
}
