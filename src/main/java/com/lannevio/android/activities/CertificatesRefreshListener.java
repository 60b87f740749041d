package com.lannevio.android.activities;

final class CertificatesRefreshListener implements eu.erikw.c {
	final CertificatesActivity activity;
	
	CertificatesRefreshListener(CertificatesActivity activity) {
		this.activity = activity;
	}		
	   
	@Override
    public final void a() {
       // Reload the list of certificates
    	activity.refreshCertificates();
    }  
}
