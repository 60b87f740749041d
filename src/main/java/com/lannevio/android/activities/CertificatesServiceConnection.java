/*
 * Bridges the bound location service to the certificates screen: on connect it unwraps the binder,
 * stores the service on the activity and starts its updates, and on disconnect it drops the
 * reference.
 */
package com.lannevio.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

// Define the connection between the location service and the activity
final class CertificatesServiceConnection implements ServiceConnection {
	final CertificatesActivity activity;
	
	CertificatesServiceConnection(CertificatesActivity activity) {
		this.activity = activity;
	}		

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.locationService = ((ServiceBinder)service).getService(); 
		activity.locationService.startUpdates();
		Log.v("certificates", "binded");		
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Clearing the field lets activity code that checks it for null skip a service that is no
		// longer connected.
		activity.locationService = null;
    }         
}
