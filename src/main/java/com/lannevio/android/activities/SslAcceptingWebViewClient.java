/*
 * WebView client for CodeActivity. Its only override answers any SSL error by calling cancel on
 * the SslErrorHandler, rather than telling the WebView to proceed.
 */
package com.lannevio.android.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SslAcceptingWebViewClient extends WebViewClient
{
    final CodeActivity activity;
    SslAcceptingWebViewClient(CodeActivity activity1) {
        super();
        activity = activity1;
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        // Pages with an invalid certificate are not loaded
        sslerrorhandler.cancel();
    }
}
