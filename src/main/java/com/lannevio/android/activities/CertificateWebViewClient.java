/*
 * WebView client for the certificate page that routes link clicks: PDF links go to an external
 * viewer, links containing "ttgallery" open the activity's gallery, and all others load in the
 * same WebView. It also logs page errors and cancels any load that hits an SSL error.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CertificateWebViewClient extends WebViewClient {
	
	final CertificateActivity activity;
	
	CertificateWebViewClient(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
	    Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
	    super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
	
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url){
    	// Only the URL ending is checked, so "report.pdf" opens externally but "report.pdf?x=1"
    	// loads in the WebView.
    	if(url.endsWith(".pdf")) {
			Log.v("pdf", "van:" + url);
    		final Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(url));
    		activity.startActivity(intent);
    	} else {
    		if(url.contains("ttgallery")) {
    			activity.galleryShown = true;
				activity.showGallery();
			} else {
				Log.v("pdf", "unutra:" + url);
				view.loadUrl(url);
			}
    	}
        // Returning true tells the WebView this client handled every URL, including those it
        // reloads itself.
        return true;
    }

}
