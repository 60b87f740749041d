/*
 * Starts a certificate sync through CertificatesActivity.startSync each time the user pulls the
 * list to refresh.
 */
package com.lannevio.android.activities;

final class CertificatesRefreshListener implements eu.erikw.PullToRefreshListView.OnRefreshListener {
	final CertificatesActivity activity;
	
	CertificatesRefreshListener(CertificatesActivity activity) {
		this.activity = activity;
	}		
	   
	@Override
    public final void onRefresh() {
       // Reload the list of certificates
    	CertificatesActivity.startSync(activity);
    }  
}
