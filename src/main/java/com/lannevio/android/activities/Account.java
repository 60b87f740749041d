/*
 * Shows a login form when no user id is stored, and otherwise opens the certificates screen at
 * once. handleLoginResponse parses the server's JSON answer: an error shows an alert, while
 * success writes the account fields to the default preferences, starts data and settings syncs,
 * and opens the certificates screen. Binding to LocationService follows the same lifecycle as the
 * about screen: bind in onStart, unbind or stop updates in onStop, and unregister and unbind in
 * onDestroy, with onPause clearing the foreground flag that onStop reads.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevio.android.AccountDataSync;
import com.lannevio.android.AccountManager;
import com.lannevio.android.AccountSettingsSync;
import com.lannevio.android.AppHelper;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;

import org.json.JSONException;
import org.json.JSONObject;

public class Account extends Activity {

	EditText usernameField;
	EditText passwordField;
	Button loginButton;
	TextView errorText;
	ProgressDialog progressDialog;
	Context activityContext;
	/**
	 * Set when the field is initialised; it is used for the error dialog and for both sync
	 * objects.
	 */
	Context alertContext = this;
	String userId;
	BroadcastReceiver screenReceiver;
	ImageView scanIcon; 
    AppHelper profile;
    SharedPreferences preferences;
    AccountManager serviceHelper;
    /**
     * handleLoginResponse stores these fields as they stand; this class does not assign them.
     */
    String username;
    String dateOfBirth;
    String sex;
    String language;
    String email;
    String location;

	LocationService locationService;
	Boolean bound = false;
	private ServiceConnection serviceConnection = new 
		AccountServiceConnection(this);
	 
	private void unbindLocationService(){
		if(bound){
			unbindService(serviceConnection);
			bound = false;
		}
	}

	// Handles the server's answer to a login: shows the error, or stores the account and opens the certificates.
	static void handleLoginResponse(Account account, String response){
		String error;
		String message;
		// Malformed JSON, or JSON without an "error" or "message" key, throws here and is handled
		// as error "1" with the communication error text.
		try {
			JSONObject json = new JSONObject(response);
			// A numeric value is returned as text, so {"error":0} gives "0".
			error = json.getString("error").toString();
			message = json.getString("message").toString();
		} catch (JSONException e) {
			error = "1";
			message = account.getString(R.string.tt_errorcommunicating);
		}
		// Only the exact value "1" counts as an error; any other value, such as "0", takes the
		// success branch.
		if(error.equals("1")){
			// progressDialog must have been set before this runs; it is dismissed on both
			// branches.
			account.progressDialog.dismiss();
			new AlertDialog.Builder(account.alertContext).setMessage(message).setTitle("Error").setNegativeButton("OK", null).show();
		}else{
			SharedPreferences.Editor editor = account.preferences.edit();
			editor.putString("app_userid", account.userId);
			editor.putString("app_username", account.username);
			editor.putString("app_dob", account.dateOfBirth);
			editor.putString("app_location", account.location);
			editor.putString("app_sex", account.sex);
			editor.putString("app_lang", account.language);
			editor.putString("app_email", account.email);
			// commit writes the values synchronously, so they are stored before the syncs start
			// and the certificates screen opens.
			editor.commit();
			AccountDataSync dataSync = new AccountDataSync(account.alertContext);
			dataSync.setUserId(account.userId);
			dataSync.sync();
			AccountSettingsSync settingsSync = new AccountSettingsSync(account.alertContext);
			settingsSync.setUserId(account.userId);
			settingsSync.sync();
			account.progressDialog.dismiss();
			account.openCertificates();
		}
	}
	
	final void openCertificates(){
    	Intent intent = new Intent(this, CertificatesActivity.class);
    	// CLEAR_TOP removes activities above an existing CertificatesActivity in its task instead
    	// of stacking a second copy.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            	
    	startActivity(intent);
   	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
		IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, screenStateFilter);
		profile = new AppHelper();
		ForegroundTracker.setForeground(true);
		
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        userId = preferences.getString("app_userid", "nouser");        

        // The default "nouser" marks that no user id is stored.
        if("nouser".equals(userId))
            {
                setContentView(R.layout.login);
                usernameField =           (EditText)findViewById(R.id.login_username_field);
                passwordField =           (EditText)findViewById(R.id.login_password_field);
                loginButton =             (Button)  findViewById(R.id.login_button);
                errorText =               (TextView)findViewById(R.id.error);
                loginButton.setOnClickListener(
                  new AccountLoginListener(this));
            }
        else { openCertificates(); return; }
        

    	SlidingMenuClass sliding = new SlidingMenuClass();
    	sliding.activity = this;
    	sliding.context = activityContext;
    	// Unlike the about screen, menuEnabled is left untouched, even though this point is
    	// reached only when no user id is stored.
    	sliding.setupMenu();
    
        // The login layout supplies a view with this id.
        scanIcon = (ImageView) findViewById(R.id.scanicon);
        scanIcon.setOnClickListener(new ScanClickListener(this));

    }
 
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
		// Any exception from unregisterReceiver is ignored, so unbinding still runs.
		try{ unregisterReceiver(screenReceiver); } catch(Exception e){}
    	unbindLocationService();
    }
    @Override
    protected void onPause() {
		// Location updates stop on pause only when ScreenReceiver reports the screen off.
		if(ScreenReceiver.screenOff){
			if (locationService!=null)locationService.stopUpdates();
		}
    	super.onPause();
    	   // The next screen of the app sets this back to true before this activity's onStop, and
    	   // onStop reads it to choose its branch.
    	   ForegroundTracker.setForeground(false);
    }
    @Override
    protected void onStart() {
    	super.onStart();
	    ForegroundTracker.setForeground(true);
    	Log.v("certificates", "binding");
    	bindService(new Intent(this, LocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    	// bound is set whatever bindService returns.
    	bound = true;
    }
    @Override
    protected void onStop() {
		// Another screen of the app is in front: only unbind, otherwise stop the location updates.
		if(ForegroundTracker.isForeground()){
			unbindLocationService();
		}else{
			// A stop before the service connection has set the service has nothing to stop.
			if (locationService != null) locationService.stopUpdates();
	     	Log.v("certificates", "stopservice");
		}
		super.onStop();
    }

}
