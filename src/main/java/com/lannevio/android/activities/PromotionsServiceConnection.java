/*
 * Stores the bound location service on PromotionsActivity and starts its updates on connect. On
 * disconnect the field is set back to null, so activity code has to check for null before using
 * it.
 */
package com.lannevio.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

final class PromotionsServiceConnection implements ServiceConnection {
	
	final PromotionsActivity activity;
	
	PromotionsServiceConnection(PromotionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The cast throws ClassCastException if any binder other than a ServiceBinder arrives.
        activity.locationService = ((ServiceBinder)service).getService();
        activity.locationService.startUpdates();
        Log.v("certificates", "binded");
    }

	@Override
    public final void onServiceDisconnected(final ComponentName className) {
    	activity.locationService = null;
    }

}
