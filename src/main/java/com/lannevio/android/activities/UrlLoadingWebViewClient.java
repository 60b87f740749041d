/*
 * WebView client that loads every requested URL into the same WebView and returns true, so the
 * request is not handed to another application.
 */
package com.lannevio.android.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlLoadingWebViewClient extends WebViewClient
{
    final CodeActivity activity;

    public UrlLoadingWebViewClient(CodeActivity activity0) {
        super();
        activity = activity0;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        webview.loadUrl(s);
        return true;
    }
}
