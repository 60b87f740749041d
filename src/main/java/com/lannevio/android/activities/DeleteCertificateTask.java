/*
 * Deletes the open certificate on the server, then mirrors the deletion locally and reports the
 * outcome. The background step returns "1" only when the server's JSON has status.error equal to
 * "0". The UI step dismisses the progress dialog. On success it removes the local row and shows a
 * dialog whose OK button returns to the certificates list; otherwise it shows an error dialog.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.lannevio.android.CertificateRepository;
import com.lannevio.android.HttpHelper;
import com.lannevio.android.R;

import org.json.JSONObject;

final class DeleteCertificateTask extends AsyncTask {
	/**
	 * Holds the CertificateActivity whose user id, certificate code, helper and progress dialog
	 * the task uses. OpenCertificatesListener also reaches the activity through this field.
	 */
	final CertificateActivity task;
	
	private DeleteCertificateTask(CertificateActivity activity) {
		this.task = activity;
	}

	DeleteCertificateTask(CertificateActivity activity, byte b) {
		this(activity);
	}

	private String deleteCertificate() {
		// Starts empty, so any failure (network, JSON or a non-"0" error) yields "" rather than
		// null, and onPostExecute can compare it without a null check.
		String status = "";
		try {
			 String response = HttpHelper.fetchUrl(task.appHelper.appUrl+"?action=deletecertificate&user_id="+task.userId+"&code_id="+task.certificateCode.toString()).toString();
			 
		     JSONObject code = new JSONObject(response);
		     JSONObject certificate = code.getJSONObject("status");		
		     String error = certificate.getString("error");
		     if(error.equals("0"))
		    	 status = "1";
		} catch(Exception ex) { }		
		return status;
	}	
	
	@Override
	protected final Object doInBackground(Object... data) {
		return deleteCertificate();
	}      
	   
	@Override
	protected final void onPostExecute(Object response) { 
		 String resp = (String)response;
		 task.progressDialog.dismiss();
		 if(resp.equals("1")) {
			CertificateRepository dataLoader = new CertificateRepository(task);
			dataLoader.deleteCertificate(task.userId, task.certificateCode);
			dataLoader.close(); 
			
			new AlertDialog.Builder(task)
				.setMessage(R.string.tt_done)
				.setCancelable(true)
			    .setTitle(R.string.tt_deletecertificatetitle)
			    .setPositiveButton(task.getString(R.string.button_ok), new OpenCertificatesListener(this)
		        )
				.show();			
		 } else {
			new AlertDialog.Builder(task)
				.setMessage(R.string.tt_error)
				.setCancelable(true)
			    .setTitle(R.string.tt_deletecertificatetitle)
			    .setPositiveButton(task.getString(R.string.button_ok), null)
				.show();						 
		 }

	}   	
	
}
