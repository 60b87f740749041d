/*
 * Start screen that shows the app label with the installed version, starts TTService and runs
 * HomeStartupTask. openNextScreen then opens the login screen or the certificates list, depending
 * on the stored user id, and finishes this activity. It follows the same lifecycle pattern as the
 * other screens: it registers a ScreenReceiver, updates ForegroundTracker, binds LocationService
 * in onStart and releases it in onStop or onDestroy.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.TTService;

public class HomeActivity extends Activity {

	String userId;
	String userName;
	SharedPreferences preferences;
	BroadcastReceiver screenReceiver;
	LocationService locationService;
	Boolean isBound = false;

	private void unbindLocationService() {
		if (isBound) {
			// The isBound guard keeps unbindService from being called twice when onStop has
			// already released the connection before onDestroy.
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	// Goes on to the login screen when no user is stored, else to the
	// certificates list.
	static void openNextScreen(HomeActivity activity) {
		if ("nouser".equals(activity.userId)) {
			activity.startActivity(new Intent(activity, Main.class));
			// finish takes this screen off the back stack, so pressing Back on the next screen
			// does not return here.
			activity.finish();
		} else {
			activity.startActivity(new Intent(activity, CertificatesActivity.class));
			activity.finish();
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
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit window surface with 8 bits each for red, green, blue and alpha.
		window.setFormat(PixelFormat.RGBA_8888);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		startService(new Intent(this, TTService.class));

		String version = "LanneVio ";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// If the package lookup fails, the label stays "LanneVio " without a version.
			version += " v" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// With versionName "2.1" the label reads "LanneVio  v2.1", with two spaces because the
		// base string already ends in one.
		TextView vtxt = (TextView) findViewById(R.id.home_version);
		vtxt.setText(version);

		IntentFilter sf = new IntentFilter(Intent.ACTION_SCREEN_ON);
		sf.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, sf);
		ForegroundTracker.setForeground(true);

		// Started last, once the layout, version label and screen receiver are in place.
		new HomeStartupTask(this, (byte) 0).execute();

	}

	@Override
	protected void onPause() {
		if (ScreenReceiver.screenOn && locationService != null) {
			locationService.stopUpdates();
		}
		super.onPause();
		ForegroundTracker.setForeground(false);

	}

	@Override
	protected void onStart() {

		super.onStart();
		ForegroundTracker.setForeground(true);
		Log.v("certificates", "binding");
		Intent intent = new Intent(this, LocationService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	@Override
	protected void onStop() {
		// If another screen of the app has already set the foreground flag in its onStart, only
		// the binding is dropped. Otherwise location updates stop and the binding stays.
		if (!ForegroundTracker.isForeground()) {

			if (locationService != null) locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		} else {
			unbindLocationService();
		}
		super.onStop();
	}

	private ServiceConnection serviceConnection = new HomeServiceConnection(this);

}
