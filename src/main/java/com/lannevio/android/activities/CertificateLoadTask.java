/*
 * Loads one certificate off the UI thread. The first argument is passed to requestCertificate in
 * the background, and the resulting string goes to showCertificate on the UI thread.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

// Add the certificate to the view
final class CertificateLoadTask extends AsyncTask {
	final CertificateActivity activity;
	
	private CertificateLoadTask(CertificateActivity activity) {
		this.activity = activity;
	}	

	CertificateLoadTask(CertificateActivity activity, byte b) {
		this(activity);
	}
	 
	@Override
	protected final Object doInBackground(Object... data) {
		String[] params = (String[])data;
		return activity.requestCertificate(params[0]);
	}      
	   
	@Override
	protected final void onPostExecute(Object response) { 
		CertificateActivity.showCertificate(activity, (String)response);
	}    			
}
