/*
 * Tells the server, on a background thread, that a certificate was shared. The first execute
 * argument goes in as the share value, together with the activity's user id and certificate code.
 * The reply is not used, and a failure is only logged.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

final class ShareCertificateTask extends AsyncTask {
	final CertificateActivity activity;
	
	private ShareCertificateTask(CertificateActivity activity) {
		this.activity = activity;
	}	

	ShareCertificateTask(CertificateActivity activity, byte b) {
		this(activity);
	}
	
	private String shareCertificate(String... params) {
		try {
			 // Let the server know this certificate has been shared
			 double rand = Math.random();		
			 HttpHelper.fetchUrl(activity.appHelper.appUrl+"?action=setshared&share="+params[0]+"&user_id="+activity.userId+"&code_id="+activity.certificateCode).toString();
			 Log.v("promoshare", activity.appHelper.appUrl+"?action=setshared&share="+params[0]+"&user_id="+activity.userId+"&code_id="+activity.certificateCode);
		} catch(Exception ex) {
			Log.v("promoshare", String.valueOf(ex.getMessage()));
		}		
		return "";			
	}
						
	@Override
	protected final Object doInBackground(Object... data) {
		// copyOf turns the Object arguments into a String[]; a non-String argument throws
		// ArrayStoreException here, outside the try.
		return shareCertificate(java.util.Arrays.copyOf(data, data.length, String[].class));
	}      
						
	@Override
	protected final void onPostExecute(Object response) { 
	}    			
}
