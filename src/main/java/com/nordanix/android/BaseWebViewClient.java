/*
 * Forwards each page-finished notice to the subclass hook and drops the view and URL.
 */
package com.nordanix.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {
	protected abstract void handlePageFinished();

	@Override
	public void onPageFinished(WebView view, String url) {
		handlePageFinished();
	}
}
