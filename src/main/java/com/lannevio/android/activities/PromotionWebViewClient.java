/*
 * Routes links inside the promotion WebView. URLs ending in .pdf open in an external viewer
 * through an ACTION_VIEW intent, URLs containing "ttgallery" switch the activity to its gallery,
 * and all other URLs load in the same view. SSL errors cancel the load, and other load errors are
 * logged before the default handling runs.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PromotionWebViewClient extends WebViewClient {
	
	final PromotionActivity activity;
	
	PromotionWebViewClient(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public final void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error)
	{
	    handler.cancel(); // Reject pages with certificate errors
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// endsWith is case-sensitive and checks the whole URL, so a .PDF name, or a query string
		// after .pdf, takes the in-view branch.
		if (url.endsWith(".pdf")){
            Log.v("pdf", "van:" + url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } else if (url.contains("ttgallery")){
            activity.galleryShown = true;
            activity.showGallery();
        }
		else {
            // open in the same view if it is not a pdf
            Log.v("pdf", "unutra:" + url);
            view.loadUrl(url);
        }
		// Returning true tells the WebView that this method handled the URL, including the gallery
		// case where nothing is loaded.
		return true;
	}

}
