/*
 * Runs the registration screen. onCreate builds the form, hooks listeners to the date field for
 * clicks and focus changes, fills the country and language spinners from paired resource arrays
 * and wires the submit button. loadCountries and loadLanguages are also used by
 * EditAccountActivity. showRegisterResult parses the server's reply into an error or a success
 * alert. Location service binding and screen tracking follow the same onStart, onPause and onStop
 * pattern as the other screens.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lannevio.android.AppHelper;
import com.lannevio.android.Country;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.Language;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen. The form goes to the server through RegisterTask; the date of birth comes
 * from the date picker, country and language from their spinners.
 */
public class RegisterActivity extends Activity {
	EditText usernameField;
	EditText passwordField;
	EditText passwordConfirmField;
	EditText dateField;
	EditText emailField;
	RadioButton femaleRadio;
	Button submitButton;
	ProgressDialog progressDialog;
	AppHelper helper;
	LocationService locationService;
	BroadcastReceiver screenReceiver;
	String userName, email, dateOfBirth, sex, location;
	String locationCode = "";
	String languageCode = "";
	/**
	 * The year the date picker opens at; with month 0 and day 1 it first shows 1 January 1980.
	 */
	int defaultYear = 1980;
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

	// Builds the spinner entries from the names and codes kept in the resources.
	static Country[] loadCountries(Activity activity) {
		// Names and codes pair by index: entry i is names[i] with codes[i]. The codes array must
		// therefore be at least as long as the names array, and extra codes are ignored.
		String[] names = activity.getResources().getStringArray(R.array.countries);
		String[] codes = activity.getResources().getStringArray(R.array.country_codes);
		Country[] countries = new Country[names.length];
		for (int i = 0; i < names.length; i++) {
			countries[i] = new Country(names[i], codes[i]);
		}
		return countries;
	}

	/**
	 * Languages pair names and codes by index in the same way.
	 */
	static Language[] loadLanguages(Activity activity) {
		String[] names = activity.getResources().getStringArray(R.array.languages);
		String[] codes = activity.getResources().getStringArray(R.array.language_codes);
		Language[] languages = new Language[names.length];
		for (int i = 0; i < names.length; i++) {
			languages[i] = new Language(names[i], codes[i]);
		}
		return languages;
	}

	// Shows the server's answer to a registration: a refusal under "Error", a success with an OK
	// that leads back to the login screen.
	static void showRegisterResult(RegisterActivity activity, String response) {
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
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setTitle(activity.getString(R.string.tt_success))
					.setPositiveButton(activity.getString(R.string.button_ok),
							new RegisterSuccessListener(activity)).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 gets a dialog, the date picker, which reports through DateSetListener; any
		// other id returns null.
		if (id == 0) {
			return new DatePickerDialog(this, new DateSetListener(this), defaultYear, 0, 1);
		}
		return null;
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

		IntentFilter sf = new IntentFilter(Intent.ACTION_SCREEN_ON);
		sf.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, sf);
		helper = new AppHelper();
		ForegroundTracker.setForeground(true);

		setContentView(R.layout.register);

		usernameField = (EditText) findViewById(R.id.register_username);
		passwordField = (EditText) findViewById(R.id.register_password);
		passwordConfirmField = (EditText) findViewById(R.id.register_password_confirm);
		dateField = (EditText) findViewById(R.id.register_dob);
		femaleRadio = (RadioButton) findViewById(R.id.register_female);
		emailField = (EditText) findViewById(R.id.register_email);
		submitButton = (Button) findViewById(R.id.register_button);

		dateField.setOnClickListener(new RegisterDialogListener(this));
		dateField.setOnFocusChangeListener(new FocusShowDialogListener(this));

		// The spinners start at their first entries; unlike the account screen, nothing stored is
		// preselected.
		Country[] countries = loadCountries(this);
		Spinner countrySpinner = (Spinner) findViewById(R.id.register_country);
		countrySpinner.setAdapter(new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_item, countries));
		countrySpinner.setOnItemSelectedListener(new RegisterCountryListener(this, countries));

		Language[] languages = loadLanguages(this);
		Spinner languageSpinner = (Spinner) findViewById(R.id.register_language);
		languageSpinner.setAdapter(new ArrayAdapter<Language>(this, android.R.layout.simple_spinner_item, languages));
		languageSpinner.setOnItemSelectedListener(new RegisterLanguageListener(this, languages));

		submitButton.setOnClickListener(new RegisterSubmitListener(this));
	}

	@Override
	protected void onPause() {
		// Updates stop here only if the last screen broadcast was ACTION_SCREEN_OFF.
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
	private ServiceConnection serviceConnection = new RegisterServiceConnection(this);

}
