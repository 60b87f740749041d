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

  private LoginWebViewClient(TwitterLoginDialog paramTwitterLoginDialog)
  {
    this.dialog = paramTwitterLoginDialog;
  }

  LoginWebViewClient(TwitterLoginDialog paramTwitterLoginDialog, byte paramByte)
  {
    this(paramTwitterLoginDialog);
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    String str = this.dialog.webView.getTitle();
    if ((str != null) && (str.length() > 0))
      this.dialog.titleView.setText(str);
    this.dialog.progress.dismiss();
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    Log.d("Twitter-WebView", "Loading URL: " + paramString);
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    this.dialog.progress.show();
  }

  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    Log.d("Twitter-WebView", "Page error: " + paramString1);
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    this.dialog.listener.onFailure();
    this.dialog.dismiss();
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    boolean bool = true;
    Log.d("Twitter-WebView", "Redirecting URL " + paramString);
    if (paramString.startsWith("twitterapp://connect"))
    {
      this.dialog.listener.onSuccess(paramString);
      this.dialog.dismiss();
    }
    else if (paramString.startsWith("authorize"))
      bool = false;
    return bool;
  }
}
