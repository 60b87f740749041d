/*
 * Syncs the certificates in the background through a CertificateRepository. Back on the main
 * thread, it calls onRefreshComplete on the list and reloads the entries for the selected filter.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import com.lannevio.android.CertificateRepository;

final class CertificatesSyncTask extends AsyncTask {
	final CertificatesActivity activity;
	
	private CertificatesSyncTask(CertificatesActivity activity) {
		this.activity = activity;
	}	

	CertificatesSyncTask(CertificatesActivity activity, byte b) {
		this(activity);
	}
	
	private String syncCertificates() {
		// The repository is kept in the activity's dataLoader field and closed once the sync
		// returns.
		activity.dataLoader = new CertificateRepository(activity);
		activity.dataLoader.syncCertificates(activity.userId);
		activity.dataLoader.close();
		return "";
	}    	
					
	@Override
	protected final Object doInBackground(Object... data) {
		return syncCertificates();
	}      
				
	@Override
	protected final void onPostExecute(Object response) { 
		activity.certificatesList.onRefreshComplete();
		
		// Filter 0 reloads certificates, 1 warranties and 2 expirations; any other value reloads
		// nothing.
		if(activity.selectedFilter==0) activity.loadCertificates(); 		
		if(activity.selectedFilter==1) CertificatesActivity.loadWarranties(activity);
		if(activity.selectedFilter==2) CertificatesActivity.loadExpirations(activity);
	}    			
}
