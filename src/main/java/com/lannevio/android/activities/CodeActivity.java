/*
 * Shows one entry's details in a WebView, loading a server page whose URL is built from intent
 * extras and the stored user id. Without a stored user, it shows a fixed HTML message instead. It
 * follows the same language setup, screen receiver and LocationService binding lifecycle as
 * CertificatesActivity.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lannevio.android.AccountFetcher;
import com.lannevio.android.AccountManager;
import com.lannevio.android.AppHelper;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;

import java.util.Locale;

public class CodeActivity extends Activity {
	String userId;
	String language;
	SharedPreferences preferences;

	AppHelper promoConfig;

	Context appContext;
	
	ImageView scanIcon;
	
	AccountManager settings;

	WebView webView;
	
	LocationService locationService;
	
	BroadcastReceiver screenReceiver;

	String userCode = "0";
	
	Boolean bound = false;

	/**
	 * These default to empty strings and are replaced only when the intent carries extras.
	 */
	String codeId = "";
	String action = "";
	String codeIdVar = "";

	private void unbindLocationService() {
		if (bound) {
			
			unbindService(serviceConnection);

			bound = false;
		}

	}
	
	private ServiceConnection serviceConnection = new CodeServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this;
		
		final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenReceiver();

		registerReceiver(screenReceiver, screenFilter);
		
		promoConfig = new AppHelper();
		
		ForegroundTracker.setForeground(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		userId = preferences.getString("app_userid", "nouser");
		language = preferences.getString("app_lang", "en");

		Locale locale = new Locale(language.toLowerCase());
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.code);

		SlidingMenuClass sm = new SlidingMenuClass();
		sm.activity = this;
		sm.context = appContext;
		sm.setupMenu();

		scanIcon = (ImageView) findViewById(R.id.scanicon);

		scanIcon.setOnClickListener(new CodeCaptureClickListener(this));
		
		if (!"nouser".equals(userId)) {
			userCode = new AccountFetcher().getPromotionCount(userId);
		}

		webView = (WebView) findViewById(R.id.certificate_code);
		// This client applies to the no-user message page. It is replaced below whenever a URL is
		// loaded.
		webView.setWebViewClient(new SslAcceptingWebViewClient(this));
		

		if ("nouser".equals(userId)) {

			// A null base URL is passed with the inline HTML, so the page has no origin for
			// relative links.
			String data = "<html><body><p align=\"justify\">You need to be logged it to save your certificates, guarantees or claim special promotion!</p></body></html>";

			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		} else {

			Bundle extras = getIntent().getExtras();

			// With no extras, the WebView stays blank.
			if (extras != null) {
				codeId = extras.getString("code_id");
				action = extras.getString("action");
				codeIdVar = extras.getString("code_id_var");
				// These locals shadow the fields of the same names and carry the same values.
				String idf = codeId;
				String codeIdVar = this.codeIdVar;
				String action = this.action;

				// The extra code_id_var names the query parameter and code_id is its value. For
				// example, action "show", code_id_var "cid", code_id "42" and user id "7" give
				// appUrl?action=show&cid=42&user_id=7.
				String url = promoConfig.appUrl + "?action=" + action
						+ "&" + codeIdVar + "=" + idf + "&user_id=" + userId;

				Log.v("promo", url);

				// JavaScript is enabled only for the server page, not for the inline message.
				webView.getSettings().setJavaScriptEnabled(true);

				webView.setWebViewClient(new UrlLoadingWebViewClient(this));

				webView.loadUrl(url);

			}

		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			
		}

		unbindLocationService();
	}
	
	@Override
	protected void onPause() {
		
		if (ScreenReceiver.screenOff) {
			if (locationService != null) {
				locationService.stopUpdates();
			}
		}
		
		super.onPause();
		
		ForegroundTracker.setForeground(false);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ForegroundTracker.setForeground(true);
		Log.v("certificates", "binding");
		bindService(new Intent(this, LocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}
	
	@Override
	protected void onStop() {
		// As in CertificatesActivity, onPause clears the flag first, so this unbinds only when
		// another activity set it again in between. Otherwise only the location updates stop.
		if (ForegroundTracker.isForeground()) {
			unbindLocationService();
		} else {
			if (locationService != null) locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		}
		
		super.onStop();
	}

}
