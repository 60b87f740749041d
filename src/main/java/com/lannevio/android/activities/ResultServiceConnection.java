/*
 * Binding callback for ResultActivity: once the location service connects, it stores it, starts
 * updates, shows a blocking progress dialog and launches ResultLoadTask; on disconnect it clears
 * the service.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

final class ResultServiceConnection implements ServiceConnection {

	final ResultActivity activity;

	ResultServiceConnection(final ResultActivity activity) {
		this.activity = activity;	
	}

	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		 this.activity.locationService = ((ServiceBinder)binder).getService();
		 this.activity.locationService.startUpdates();
		 // Loading starts only after binding, so ResultLoadTask runs with locationService already
		 // set.
		 this.activity.progressDialog = ProgressDialog.show(activity, "", "Checking... Please wait...", true);
		 final ResultLoadTask task = new ResultLoadTask(this.activity);
		 task.execute(new String[0]);
		 Log.v("certificates", "binded");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		 this.activity.locationService = null;
	}

}
