/*
 * WebView client for the result screen whose one override cancels any load that hits an SSL error.
 */
package com.lannevio.android.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ResultWebViewClient extends WebViewClient {

	final ResultActivity activity;

	ResultWebViewClient(final ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}	

}
