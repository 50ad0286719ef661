/*
 * Makes the back key step back through page history, calling the subclass hook once history is
 * empty and consuming the key either way, and draws a load-progress strip.
 */
package com.nordanix.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.webkit.WebView;

public abstract class BaseWebView extends WebView {
	private static final int PROGRESS_BAR_HEIGHT = 4;

	private Paint m_progressPaint = new Paint();

	public BaseWebView(Context context) {
		super(context);
		m_progressPaint.setColor(0xff3366cc);
	}

	protected abstract void handleBackWithEmptyHistory();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (canGoBack()) {
			goBack();
		} else {
			handleBackWithEmptyHistory();
		}
		return true;
	}

	protected void drawProgressBar(Canvas g) {
		if (getProgress() < 100) {
			// The strip's width is the progress percent of the view width, so 40 on a 320 px view
			// gives 128 px; adding getScrollY keeps it at the visible top.
			g.drawRect(0, getScrollY(), getWidth() * getProgress() / 100, getScrollY() + PROGRESS_BAR_HEIGHT, m_progressPaint);
		}
	}
}
