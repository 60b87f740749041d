/*
 * Its only override cancels the load on any SSL certificate error, so such pages never display;
 * every other event keeps the default WebViewClient behavior.
 */
package com.lannevio.android.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PromotionSslWebViewClient extends WebViewClient {

	final PromotionActivity activity;
	
	PromotionSslWebViewClient(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
    {
        handler.cancel(); // Reject pages with certificate errors
    }
	
}
