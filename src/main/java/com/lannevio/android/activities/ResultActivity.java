/*
 * Shows the result of a scanned code in a web view and keeps the location service bound while the
 * screen is in use. onCreate reads the last code and user id from default preferences, wires up
 * the screen receiver, sliding menu and scan icon, and fetches certificateId for a logged-in user.
 * onStart binds the service. onPause and onStop stop its updates or unbind it, depending on screen
 * and foreground state. onDestroy releases both the receiver and the binding.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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

public class ResultActivity extends Activity {
	LocationService locationService;
	String lastCode;
	AppHelper sessionData;
	ProgressDialog progressDialog;
	Context context;
	AccountManager controller;
	WebView resultView;
	ImageView scanIcon;
	BroadcastReceiver screenReceiver;
	/**
	 * Tracks whether bindService has been called, so each bind is unbound at most once.
	 */
	Boolean bound = false;
	SharedPreferences preferences;
	String userId;
	Double latitude;
	Double longitude;
	/**
	 * Stays "0" for guests, because it is fetched only for logged-in users.
	 */
	String certificateId = "0";
	
	private ServiceConnection connection = new ResultServiceConnection(this);
	
	private void unbindLocationService()  {
		if(bound) {
			unbindService(connection);
    		bound = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		
		context = this;

		// Listen for screen changes while this application is active
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, screenFilter);
		
		sessionData = new AppHelper();
		ForegroundTracker.setForeground(true);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		lastCode = preferences.getString("lastcode", "");
		userId = preferences.getString("app_userid", "nouser");
		
		SlidingMenuClass smc = new SlidingMenuClass();
		smc.activity = this;
		smc.context = context;
		smc.setupMenu();
		
		scanIcon = (ImageView)findViewById(R.id.scanicon);
		scanIcon.setOnClickListener(new ResultCaptureListener(this));

    	resultView = (WebView)findViewById(R.id.resultcode);
    	resultView.setWebViewClient(new ResultWebViewClient(this));
    	
		// With no saved code there is nothing to show, so the view gets a fixed error text
		// instead.
		if(lastCode.equals("")) {
			resultView.loadDataWithBaseURL(null, "Invalid code!", "text/html", "utf-8", null);
		}
		
		if(!"nouser".equals(userId)) {
			AccountFetcher af = new AccountFetcher();
			certificateId = af.getPromotionCount(userId);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The receiver was registered in onCreate, so it is released here; a failure to
			// unregister is ignored.
			unregisterReceiver(screenReceiver);
		} catch(Exception ex) { }
		
		unbindLocationService();  		
	}

	@Override
	protected void onPause() {
    	// Updates stop on pause only while the screen is on and the service is connected.
    	if(ScreenReceiver.screenOn && locationService!=null) {
    		locationService.stopUpdates();
    	}
    	
		super.onPause();
		ForegroundTracker.setForeground(false);
	}
	
	@Override
	protected void onStart() {
    	super.onStart();
	    
    	ForegroundTracker.setForeground(true);
		
        // Bind to the location service
    	Log.v("certificates", "binding");
		bindService(new Intent(this, LocationService.class), connection, Context.BIND_AUTO_CREATE);
		// Marked bound right after the request, so onStop or onDestroy will unbind it.
		bound = true;
	}	
	
	@Override
	protected void onStop() {
    	// If the app is no longer in foreground, stop the location updates
    	if(!ForegroundTracker.isForeground()) {    		
    		if (locationService != null) locationService.stopUpdates();
    		Log.v("certificates", "stopservice");
    	}
		else {
			unbindLocationService();    
		}
    	
    	super.onStop();
	}
}
