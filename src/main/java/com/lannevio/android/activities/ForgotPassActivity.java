/*
 * Password reset screen for users who are not logged in. When a user id is already stored, it goes
 * straight to the certificates screen. Otherwise it shows an email field, and
 * ForgotPassSubmitListener handles the send button. The server's reply reaches
 * handleResetResponse, which closes progressDialog and shows either an error dialog or a success
 * dialog whose OK button uses ForgotPassDialogListener. Like the other screens, it registers a
 * ScreenReceiver, reports foreground state to ForegroundTracker, binds LocationService in onStart
 * and releases the binding in onStop or onDestroy.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassActivity extends Activity {
	SharedPreferences preferences;
	EditText emailField;
	TextView errorView;
	Button sendButton;
	ProgressDialog progressDialog;
	AppHelper session;
	LocationService locationService;
	String userId;
	BroadcastReceiver screenReceiver;
	Context context;
	/**
	 * This is a field initializer, so the activity itself is the context that handleResetResponse
	 * builds its alert dialogs on.
	 */
	Context activityContext = this;
	Boolean isBound = false;

	/**
	 * unbindService throws IllegalArgumentException for a connection that is not bound. The
	 * isBound flag turns a second call, from onStop and then onDestroy, into a no-op.
	 */
	private void unbindLocationService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	// Shows the server's answer to a password reset request; a response that
	// cannot be parsed is treated as an error.
	static void handleResetResponse(ForgotPassActivity activity, String response) {
		String error;
		String message;
		try {
			JSONObject json = new JSONObject(response);
			// getString throws JSONException when a key is absent, so a reply lacking "error" or
			// "message" also ends in the catch branch.
			error = json.getString("error").toString();
			message = json.getString("message").toString();
		} catch (JSONException e) {
			error = "1";
			message = activity.getString(R.string.tt_errorcommunicating);
		}
		activity.progressDialog.dismiss();
		// Only the exact string "1" counts as failure; any other value, such as "0", takes the
		// success branch.
		if (error.equals("1")) {
			new AlertDialog.Builder(activity.activityContext).setMessage(message)
					.setTitle("Error").setNegativeButton("OK", null).show();
		} else {
			new AlertDialog.Builder(activity.activityContext)
					.setMessage(message)
					.setTitle(activity.getString(R.string.tt_success))
					.setPositiveButton(activity.getString(R.string.button_ok),
							new ForgotPassDialogListener(activity)).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered. Swallowing that keeps the
		// unbind below running.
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
		IntentFilter sf = new IntentFilter(Intent.ACTION_SCREEN_ON);
		sf.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, sf);
		session = new AppHelper();
		ForegroundTracker.setForeground(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		userId = preferences.getString("app_userid", "nouser");
		// "nouser" is the default passed to getString above, so this branch means no user id has
		// been saved yet.
		if ("nouser".equals(userId)) {
			setContentView(R.layout.forgot_password);

			emailField = (EditText) findViewById(R.id.forgot_password_email_field);
			sendButton = (Button) findViewById(R.id.forgot_password_send_button);
			errorView = (TextView) findViewById(R.id.forgot_password_error);

			sendButton
					.setOnClickListener(new ForgotPassSubmitListener(this));

		} else {// user id already set -> certificates activity
			// No layout is set on this path, so emailField, sendButton and errorView stay null.
			Intent intent = new Intent(this, CertificatesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		// locationService may still be null here. Updates are stopped only while the screen is on
		// and a service reference exists.
		if (ScreenReceiver.screenOn && locationService!=null){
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
		// BIND_AUTO_CREATE creates the service if it is not running. isBound is set at once so the
		// unbind paths know to release the binding.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	@Override
	protected void onStop() {
		// Android starts the next activity before stopping this one. If another screen of the app
		// has already set the foreground flag in its onStart, this one only unbinds. If the app
		// left the foreground, the updates stop and the binding is kept.
		if (!ForegroundTracker.isForeground()) {

			if (locationService != null) locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		} else {
			unbindLocationService();
		}
		super.onStop();
	}
	
	/**
	 * Created with the instance, before onCreate runs, and handed this activity.
	 */
	private ServiceConnection serviceConnection = new ForgotPassServiceConnection(this);

}
