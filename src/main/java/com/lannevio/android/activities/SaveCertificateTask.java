/*
 * Posts the open certificate's Facebook image and name as a status update through the activity's
 * social session in the background. It returns "true", "false" or "auth", and the UI step
 * dismisses the progress dialog and passes that word to onTweetResult.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

final class SaveCertificateTask extends AsyncTask {
	final CertificateActivity activity;
	
	private SaveCertificateTask(CertificateActivity activity) {
		this.activity = activity;
	}	

	SaveCertificateTask(CertificateActivity activity, byte b) {
		this(activity);
	}
	
	private String saveCertificate() {
		String status = "";
		// Login to Facebook for this user if this has not yet been done
		if(activity.socialSession.isLoggedIn()) {
			try {
				 activity.socialSession.updateStatus(new StringBuilder().append(activity.certificateFbImage).append(" ").append(activity.certificateName).toString());
				 status = "true";
			} catch(Exception ex) {	status = "false"; }
		} else {
			// A session that is not logged in starts authorization and reports "auth" without
			// posting anything.
			activity.socialSession.authorize();
			status = "auth";
		}
		return status;
	}
										
	@Override
	protected final Object doInBackground(Object... data) {
		return saveCertificate();
	}      
											
	@Override
	protected final void onPostExecute(Object response) { 
		activity.progressDialog.dismiss();
		CertificateActivity.onTweetResult(activity, (String)response);
	}    			
}
