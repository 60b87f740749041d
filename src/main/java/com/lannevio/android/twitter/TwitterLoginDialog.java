/*
 * Dialog that shows the Twitter login page in a WebView under a title bar, with a separate
 * progress dialog while pages load. onCreate builds the progress dialog before the WebView starts
 * loading. This order matters because LoginWebViewClient shows and dismisses that dialog, updates
 * titleView and reports to listener, all through this dialog's fields. The content is sized from
 * fixed dp values chosen by screen orientation.
 */
package com.lannevio.android.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.android.R;

public final class TwitterLoginDialog extends Dialog
{
  /**
   * Width and height in dp, used when the display is at least as wide as it is tall.
   */
  static final float[] LANDSCAPE_SIZE = { 460.0F, 260.0F };
  /**
   * Width and height in dp, used when the display is narrower than it is tall.
   */
  static final float[] PORTRAIT_SIZE = { 280.0F, 420.0F };
  static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
  ProgressDialog progress;
  WebView webView;
  private LinearLayout layout;
  TextView titleView;
  private String url;
  TweetCallback listener;

  public TwitterLoginDialog(Context context, String url, TweetCallback listener)
  {
    super(context);
    this.url = url;
    this.listener = listener;
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.progress = new ProgressDialog(getContext());
    this.progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.progress.setMessage("Loading...");
    this.layout = new LinearLayout(getContext());
    this.layout.setOrientation(LinearLayout.VERTICAL);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Drawable icon = getContext().getResources().getDrawable(R.drawable.twitter1);
    this.titleView = new TextView(getContext());
    this.titleView.setText("Twitter");
    this.titleView.setTextColor(Color.WHITE);
    this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
    this.titleView.setBackgroundColor(-4466711);
    this.titleView.setPadding(6, 4, 4, 4);
    this.titleView.setCompoundDrawablePadding(6);
    this.titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    this.layout.addView(this.titleView);
    this.webView = new WebView(getContext());
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    // The extra byte argument only selects the LoginWebViewClient constructor that takes it; its
    // value is not used.
    this.webView.setWebViewClient(new LoginWebViewClient(this, (byte)0));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.loadUrl(this.url);
    this.webView.setLayoutParams(FILL_PARAMS);
    this.layout.addView(this.webView);
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    float density = getContext().getResources().getDisplayMetrics().density;
    float[] size;
    // Compares the display's pixel width and height, so a square display counts as landscape.
    if (display.getWidth() < display.getHeight())
      size = PORTRAIT_SIZE;
    else
      size = LANDSCAPE_SIZE;
    // The dp values become pixels, rounded to the nearest value: portrait at density 2.0 gives
    // 280x2+0.5 = 560 by 420x2+0.5 = 840.
    addContentView(this.layout, new FrameLayout.LayoutParams((int)(0.5F + size[0] * density), (int)(0.5F + size[1] * density)));
  }
}
