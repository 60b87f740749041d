/*
 * Binding callback for CertificateActivity: on connect it stores the location service, starts its
 * updates and, if a code is already set, runs the certificate action; on disconnect it clears the
 * service.
 */
package com.lannevio.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

final class CertificateServiceConnection implements ServiceConnection {

	final CertificateActivity activity;
	
	CertificateServiceConnection(final CertificateActivity activity) {
		this.activity = activity;	
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
	    this.activity.locationService = ((ServiceBinder)binder).getService();
		this.activity.locationService.startUpdates();

		// Runs only when lastCode is set; with null, connecting only starts updates.
		if(this.activity.lastCode != null) CertificateActivity.startCertificateAction(this.activity);
		Log.v("certificates", "binded");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.locationService = null;
	}

}
