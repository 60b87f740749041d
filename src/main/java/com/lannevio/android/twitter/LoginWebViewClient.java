/*
 * Drives the login dialog from its WebView's page events. It shows the progress dialog when a page
 * starts, and dismisses it when a page finishes, copying a non-empty page title into the title
 * bar. On a load error or on reaching the callback URL, it reports to the dialog's listener and
 * closes the dialog.
 */
package com.lannevio.android.twitter;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoginWebViewClient extends WebViewClient
{
  final TwitterLoginDialog dialog;

  private LoginWebViewClient(TwitterLoginDialog dialog)
  {
    this.dialog = dialog;
  }

  LoginWebViewClient(TwitterLoginDialog dialog, byte ignored)
  {
    this(dialog);
  }

  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    String title = this.dialog.webView.getTitle();
    if ((title != null) && (title.length() > 0))
      this.dialog.titleView.setText(title);
    this.dialog.progress.dismiss();
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    Log.d("Twitter-WebView", "Loading URL: " + url);
    super.onPageStarted(view, url, favicon);
    this.dialog.progress.show();
  }

  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    Log.d("Twitter-WebView", "Page error: " + description);
    super.onReceivedError(view, errorCode, description, failingUrl);
    this.dialog.listener.onFailure();
    this.dialog.dismiss();
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean override = true;
    Log.d("Twitter-WebView", "Redirecting URL " + url);
    if (url.startsWith("twitterapp://connect"))
    {
      this.dialog.listener.onSuccess(url);
      this.dialog.dismiss();
    }
    else if (url.startsWith("authorize"))
      override = false;
    return override;
  }
}
