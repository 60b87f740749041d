/*
 * Login screen. onCreate applies the stored language to the resources, goes to the certificates
 * screen when a user id is saved, and attaches listener classes to the login, register and
 * forgot-password controls. handleLoginResult handles the server's reply. On failure it closes
 * progressDialog and shows an error dialog. On success it saves the profile fields held in this
 * activity to shared preferences and starts MainCacheTask. startFollowUpTask starts MainSyncTask,
 * and openCertificates opens the certificates list. TTService is started, a ScreenReceiver
 * registered and LocationService bound, as in the other activities.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevio.android.AppHelper;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.TTService;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends Activity {
	SharedPreferences preferences;
	EditText usernameField;
	EditText passwordField;
	TextView forgotPasswordLink;
	Button loginButton;
	Button registerButton;
	ProgressDialog progressDialog;
	AppHelper session;
	LocationService locationService;
	String userId;
	/**
	 * handleLoginResult copies whatever these fields hold at that moment into preferences under
	 * the "app_" keys.
	 */
	String username, sex, email, dateOfBirth, location, language;
	BroadcastReceiver screenReceiver;
	Context context;
	Context ownContext = this;
	String pendingText = "";
	Boolean isBound = false;

	private void unbindLocationService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	// Handles the server's login answer: shows the error, or stores the user
	// data and continues with the post-login task.
	static void handleLoginResult(Main main, String response) {
		String error;
		String message;
		try {
			JSONObject json = new JSONObject(response);
			error = json.getString("error").toString();
			message = json.getString("message").toString();
		} catch (JSONException e) {
			// A reply that is not JSON or lacks either key is treated like a server error and
			// shown with the generic communication message.
			error = "1";
			message = main.getString(R.string.tt_errorcommunicating);
		}
		if (error.equals("1")) {
			// The progress dialog is dismissed only on failure. On success it stays open while
			// MainCacheTask runs.
			main.progressDialog.dismiss();
			new AlertDialog.Builder(main.ownContext).setMessage(message)
					.setTitle("Error").setNegativeButton("OK", null).show();
		} else {
			SharedPreferences.Editor edit = main.preferences.edit();
			edit.putString("app_userid", main.userId);
			edit.putString("app_username", main.username);
			edit.putString("app_dob", main.dateOfBirth);
			edit.putString("app_location", main.location);
			edit.putString("app_sex", main.sex);
			edit.putString("app_lang", main.language);
			edit.putString("app_email", main.email);
			// commit writes synchronously, so "app_userid" is stored before MainCacheTask starts
			// and before onCreate reads it again.
			edit.commit();
			new MainCacheTask(main, (byte) 0).execute();
		}
	}

	static void startFollowUpTask(Main main) {
		new MainSyncTask(main, (byte) 0).execute();
	}

	static void openCertificates(Main main) {
		Intent intent = new Intent(main, CertificatesActivity.class);
		// CLEAR_TOP closes any activities above an existing CertificatesActivity in the task
		// instead of stacking them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		main.startActivity(intent);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		startService(new Intent(this, TTService.class));
		session = new AppHelper();
		IntentFilter sf = new IntentFilter(Intent.ACTION_SCREEN_ON);
		sf.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, sf);
		ForegroundTracker.setForeground(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		userId = preferences.getString("app_userid", "nouser");
		// Falls back to "en" when no language has been saved.
		language = preferences.getString("app_lang", "en");

		// Lowercasing means a stored "DE" becomes the locale "de".
		Locale locale = new Locale(language.toLowerCase());
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Done before setContentView so the layout is inflated with the strings of the chosen
		// language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.main);

		// The redirect does not end this method. The login views are still set up, and this
		// activity is not finished.
		if (!"nouser".equals(userId)) {
			Intent intent = new Intent(this, CertificatesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		registerButton = (Button) findViewById(R.id.register_button);
		forgotPasswordLink = (TextView) findViewById(R.id.forgot_password_link);
		usernameField = (EditText) findViewById(R.id.login_username_field);
		passwordField = (EditText) findViewById(R.id.login_password_field);
		loginButton = (Button) findViewById(R.id.login_button);

		// Each listener receives this activity, whose fields handleLoginResult later reads.
		loginButton.setOnClickListener(new MainLoginClickListener(this));

		registerButton.setOnClickListener(new MainRegisterClickListener(this));
		forgotPasswordLink.setOnClickListener(new MainForgotClickListener(this));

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
		// When another app screen has taken the foreground in its onStart, only the binding is
		// released. Otherwise updates stop and the binding is kept.
		if (!ForegroundTracker.isForeground()) {

			if (locationService != null) locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		} else {
			unbindLocationService();
		}
		super.onStop();
	}

	/**
	 * Created with the instance, before onCreate runs.
	 */
	private ServiceConnection serviceConnection = new MainServiceConnection(this);

}
