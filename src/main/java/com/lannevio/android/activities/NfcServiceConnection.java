/*
 * Tracks NfcActivity's binding to the location-type service. On connect the service from the
 * ServiceBinder is kept in locationService and its updates are started. On disconnect the field is
 * cleared, so it may be null afterwards.
 */
package com.lannevio.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

final class NfcServiceConnection
    implements ServiceConnection
{
 final NfcActivity activity;
    NfcServiceConnection(NfcActivity nfcactivity)
    {
        activity = nfcactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // This cast throws ClassCastException if the bound service's binder is not a
        // ServiceBinder.
        activity.locationService = ((ServiceBinder)ibinder).getService();
        activity.locationService.startUpdates();
        Log.v("certificates", "binded");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.locationService = null;
    }
}
