/*
 * Runs the account-editing screen. onCreate applies the stored language, fills the e-mail field
 * and preselects the stored country and language in two spinners, then wires listeners to the scan
 * icon, the spinners and the submit button. showResult parses the server's reply and dismisses the
 * progress dialog; on success it writes e-mail, language and location back to the default shared
 * preferences. As on the other screens, ScreenReceiver and ForegroundTracker track screen state,
 * and LocationService is bound from onStart.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lannevio.android.AccountManager;
import com.lannevio.android.AppHelper;
import com.lannevio.android.Country;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.Language;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen of a signed-in user: password, e-mail, country and language go to the server
 * through UpdateAccountTask; on success the new values are kept under the keys Main writes.
 */
public class EditAccountActivity extends Activity {
	SharedPreferences preferences;
	EditText passwordField;
	EditText passwordConfirmField;
	EditText emailField;
	Button submitButton;
	ImageView scanIcon;
	ProgressDialog progressDialog;
	AppHelper sessionHelper;
	AccountManager accountManager;
	LocationService locationService;
	BroadcastReceiver screenReceiver;
	Context activityContext;
	/**
	 * savedLanguage and savedLocation start as the stored values and are what showResult writes
	 * back on success.
	 */
	String userId, email, language, savedLanguage, savedLocation;
	/**
	 * Set in onStart and cleared on unbind, so unbindService runs at most once per bind.
	 */
	Boolean isBound = false;

	private void unbindLocationService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	// Shows the server's answer to an update; on success the changed values are stored first.
	static void showResult(EditAccountActivity activity, String response) {
		String error;
		String message;
		try {
			// A reply that is not JSON, or that lacks "error" or "message", is shown as error "1"
			// with the communication-error text.
			JSONObject json = new JSONObject(response);
			error = json.getString("error");
			message = json.getString("message");
		} catch (JSONException e) {
			error = "1";
			message = activity.getString(R.string.tt_errorcommunicating);
		}
		// The caller must have set progressDialog, as it is dismissed without a null check.
		activity.progressDialog.dismiss();
		// Only the exact text "1" is an error; "0" or any other value counts as success.
		if (error.equals("1")) {
			new AlertDialog.Builder(activity).setMessage(message)
					.setTitle("Error").setNegativeButton("OK", null).show();
		} else {
			// The e-mail stored is the activity's email field, not the current text of emailField.
			SharedPreferences.Editor edit = activity.preferences.edit();
			edit.putString("app_email", activity.email);
			edit.putString("app_lang", activity.savedLanguage);
			edit.putString("app_location", activity.savedLocation);
			// commit writes synchronously, so the values are stored before the success dialog
			// appears.
			edit.commit();
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setTitle(activity.getString(R.string.tt_success))
					.setPositiveButton(activity.getString(R.string.button_ok),
							new EditAccountDialogListener(activity)).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception from unregisterReceiver is ignored so the unbinding below still runs.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
		unbindLocationService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;

		IntentFilter sf = new IntentFilter(Intent.ACTION_SCREEN_ON);
		sf.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, sf);
		sessionHelper = new AppHelper();
		ForegroundTracker.setForeground(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Without stored values, userId becomes "nouser", language "en" and location empty. A
		// country is preselected below only when its code equals the stored location.
		userId = preferences.getString("app_userid", "nouser");
		language = preferences.getString("app_lang", "en");
		savedLanguage = language;
		savedLocation = preferences.getString("app_location", "");

		// The stored language is applied before setContentView, as on the other screens.
		Locale locale = new Locale(language.toLowerCase());
		// Locale.setDefault changes the default for the whole process, not only this screen.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.editaccount);

		SlidingMenuClass sliding = new SlidingMenuClass();
		sliding.activity = this;
		sliding.context = activityContext;
		sliding.setupMenu();

		scanIcon = (ImageView) findViewById(R.id.scanicon);
		scanIcon.setOnClickListener(new EditAccountCaptureClickListener(this));

		passwordField = (EditText) findViewById(R.id.editaccount_password);
		passwordConfirmField = (EditText) findViewById(R.id.editaccount_password_confirm);
		emailField = (EditText) findViewById(R.id.editaccount_email);
		emailField.setText(preferences.getString("app_email", ""));
		submitButton = (Button) findViewById(R.id.editaccount_button);

		// The spinners start at the stored country and language, so an update keeps them unless
		// the user picks others.
		Country[] countries = RegisterActivity.loadCountries(this);
		Spinner countrySpinner = (Spinner) findViewById(R.id.editaccount_country);
		countrySpinner.setAdapter(new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_item, countries));
		// The loop does not stop at a match, so if codes repeat, the last matching entry stays
		// selected.
		for (int i = 0; i < countries.length; i++) {
			if (countries[i].getValue().equals(savedLocation)) countrySpinner.setSelection(i);
		}
		countrySpinner.setOnItemSelectedListener(new AccountTypeSelectedListener(this, countries));

		Language[] languages = RegisterActivity.loadLanguages(this);
		Spinner languageSpinner = (Spinner) findViewById(R.id.editaccount_language);
		languageSpinner.setAdapter(new ArrayAdapter<Language>(this, android.R.layout.simple_spinner_item, languages));
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].getValue().equals(language)) languageSpinner.setSelection(i);
		}
		languageSpinner.setOnItemSelectedListener(new AccountOptionSelectedListener(this, languages));

		submitButton.setOnClickListener(new EditAccountSubmitListener(this));
	}

	@Override
	protected void onPause() {
		// Updates stop here only if the last screen broadcast was ACTION_SCREEN_OFF and the
		// service is set.
		if (ScreenReceiver.screenOff && locationService != null) {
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
		bindService(new Intent(this, LocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	@Override
	protected void onStop() {
		// With the foreground flag false, updates stop and the binding stays; otherwise only this
		// screen's binding is dropped.
		if (!ForegroundTracker.isForeground() && locationService != null) {
			locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		} else {
			unbindLocationService();
		}
		super.onStop();
	}

	/**
	 * One connection object per activity, so bindService and unbindService get the same instance.
	 */
	private ServiceConnection serviceConnection = new EditAccountServiceConnection(this);

}
