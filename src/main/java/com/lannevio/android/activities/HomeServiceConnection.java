/*
 * Tracks HomeActivity's binding to the location-type service. On connect the ServiceBinder's
 * service is stored in locationService and its updates are started. On disconnect the field is
 * reset to null, so callers must handle its absence.
 */
package com.lannevio.android.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannevio.android.ServiceBinder;

 final class HomeServiceConnection
    implements ServiceConnection
{
    final HomeActivity activity;

    HomeServiceConnection(HomeActivity homeactivity)
    {
        activity = homeactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Any binder that is not a ServiceBinder throws ClassCastException at this cast.
        activity.locationService = ((ServiceBinder)ibinder).getService();
        activity.locationService.startUpdates();
        Log.v("certificates", "binded");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.locationService = null;
    }
}
