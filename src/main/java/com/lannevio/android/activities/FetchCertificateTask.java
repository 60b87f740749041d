/*
 * Resolves the last scanned code against the server in the background and caches the result in the
 * local certificates table. It returns the status message that showCertificate renders on the UI
 * thread. Along the way it copies the certificate's display fields and code onto the activity and
 * sets hasError. A -50 reply instead clears all saved preferences and sends the user back to Main.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.lannevio.android.DatabaseHelper;
import com.lannevio.android.HttpHelper;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;

import java.net.URLEncoder;

import org.json.JSONObject;

// Fetch the scanned certificate from the server and store it locally
final class FetchCertificateTask extends AsyncTask {
	final CertificateActivity activity;
	
	private FetchCertificateTask(CertificateActivity activity) {
		this.activity = activity;
	}	

	FetchCertificateTask(CertificateActivity activity, byte b) {
		this(activity);
	}
	
	private String fetchCertificate() {
		DatabaseHelper databaseHelper = new DatabaseHelper(activity);		
		try {
			databaseHelper.ensureDatabase();
		} catch (SQLException sqle) {
		}		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();		
		// Stays empty on the -50 path, so showCertificate then receives an empty string.
		String status = "";
		Cursor cursor;
		try {
			activity.latitude = LocationService.getLatitude();
		    activity.longitude = LocationService.getLongitude();				
			// Location comes from LocationService's static getters at request time. Only the code
			// is URL-encoded; the user id and coordinates are appended as they are.
			String response = HttpHelper.fetchUrl(activity.appHelper.appUrl+"?code="+URLEncoder.encode(activity.lastCode,"utf-8")+"&userID="+activity.userId+"&lat="+activity.latitude+"&lng="+activity.longitude).toString();
			// The server responded with -50: clear the preferences and return to the main activity
			if(response.replaceAll("\\s+","").equals("-50")) {
				activity.preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.clear();
				// commit writes synchronously, so the cleared preferences are stored before Main
				// starts.
				editor.commit();
				// Show main activity
		    	Intent i = new Intent(activity.getApplicationContext(), Main.class);
			    activity.startActivity(i);						
			} else {
			    JSONObject code = new JSONObject(response);
			    JSONObject certificate = code.getJSONObject("certificate");		
			    String error = certificate.getString("error");
			    // The server's message is kept whatever the error value, so an error reply still
			    // shows its text.
			    status = certificate.getString("resp");
			    if(error.equals("0")) {
			    	// Guests, marked by the "nouser" id, get the message plus a login prompt.
			    	// Nothing is stored locally for them, and no certificate code is recorded.
			    	if("nouser".equals(activity.userId)) {
			    		status += "<br /><br />Login to be able to save this certificate, claim your warranties or special promotions!";
			    	} else {
			    		// Read the certificate properties
			    		String codeId = certificate.getString("code_id");
			    		String name = certificate.getString("name");
			    		String insert = certificate.getString("insert");
			    		String dtts = certificate.getString("dtts");
			    		String warranty = certificate.getString("warranty");
			    		// An empty warranty becomes "0" so parseInt does not throw. Any other
			    		// non-numeric value throws and lands in the catch below.
			    		if(warranty.equals("")) warranty = "0";
			    		Integer warrantyPeriod = Integer.parseInt(warranty);
			    		Integer expirationPeriod = certificate.getInt("expirationts");
			    		String client = certificate.getString("client");
			    		String img = certificate.getString("img");
			    		
			    		activity.certificateName = certificate.getString("name");
			    		activity.certificateMessage = certificate.getString("message");
			    		activity.certificateTitle = certificate.getString("title");
			    		activity.certificateImage = certificate.getString("image");
			    		activity.certificateFbImage = certificate.getString("fbimage");
			    		activity.certificateDesc = certificate.getString("desc");
			    		activity.certificateClient = certificate.getString("client");
			    		activity.certificateGallery = certificate.getString("gallery");
			    		
			    		// The local table is touched only when the server flags insert as "1". The
			    		// code id is parsed to a long so it can go into the SQL unquoted; a
			    		// non-numeric id throws into the catch.
			    		if(insert.equals("1")) {
			    			long codeIdValue = Long.parseLong(codeId);
			    			// Check whether certificate exists locally
			    			String statement = "SELECT id FROM tbl_certificates WHERE user_id="+DatabaseUtils.sqlEscapeString(activity.userId)+" AND code_id="+codeIdValue;
			    			cursor = db.rawQuery(statement, null);
			    			// If no row exists for this user and code, the full record is
			    			// inserted. Otherwise only dt is refreshed, and the warranty,
			    			// expiration, client and image stay as first stored.
			    			if(cursor.getCount()==0) {
			    				databaseHelper.execute("INSERT INTO tbl_certificates (user_id, code_id, code, dt, warranty, expiration, client, img) VALUES ("+DatabaseUtils.sqlEscapeString(activity.userId)+", "+codeIdValue+", "+DatabaseUtils.sqlEscapeString(name)+", "+DatabaseUtils.sqlEscapeString(dtts)+", '"+warrantyPeriod+"', '"+expirationPeriod+"', "+DatabaseUtils.sqlEscapeString(client)+", "+DatabaseUtils.sqlEscapeString(img)+")");
			    			} else {
			    				databaseHelper.execute("UPDATE tbl_certificates SET dt = "+DatabaseUtils.sqlEscapeString(dtts)+" WHERE user_id="+DatabaseUtils.sqlEscapeString(activity.userId)+" AND code_id="+codeIdValue);
			    			}
			    			cursor.close();
			    		} 
			    		// Set for every logged-in success, whether or not insert was "1".
			    		activity.certificateCode = codeId;
			    	}
			    	activity.hasError = false;
			    } else {
			    	activity.hasError = true; 
			    }		
	    	}
		} catch(Exception ex) {
			// Any failure, such as bad JSON, a missing key or a database error, replaces the
			// status with the communication-problem text and leaves hasError as it was.
			status = activity.getString(R.string.tt_commproblem);
		}
	    db.close();
	    return status;
	}    
		
	@Override
	protected final Object doInBackground(Object... data) {
		return fetchCertificate();
	}      
	    
	@Override   
	protected final void onPostExecute(Object response) { 
		CertificateActivity.showCertificate(activity, (String)response);
	}    			
}
