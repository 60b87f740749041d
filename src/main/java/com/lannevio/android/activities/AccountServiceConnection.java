/*
 * Gives the Account the bound location service by writing its locationService field, which the
 * Account's own code then reads; the field holds null before connecting and again after a
 * disconnect.
 */
package com.lannevio.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

/**
 * Binds the location service for the account screen and starts its location updates once connected.
 */
final class AccountServiceConnection implements ServiceConnection {
	
	final Account account;
	
	AccountServiceConnection(final Account account) {
		this.account = account;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The cast requires the binder to be a ServiceBinder; any other IBinder throws
        // ClassCastException here and updates never start.
        account.locationService = ((ServiceBinder)service).getService();
        account.locationService.startUpdates();
        Log.v("certificates", "binded");
    }

	@Override
    public final void onServiceDisconnected(final ComponentName className) {
    	account.locationService = null;
    }

}
