/*
 * Syncs promotions in the background for the activity's userId through a NotificationStore. Then,
 * on the UI thread, it closes the progress dialog if it is still showing and calls
 * Main.openCertificates.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import com.lannevio.android.NotificationStore;

final class MainSyncTask extends AsyncTask
{
    final Main activity;
    private MainSyncTask(Main main)
    {
        super();
        activity = main;
    }

    MainSyncTask(Main main, byte ignored)
    {
        this(main);
    }

    protected final Object doInBackground(Object aobj[])
    {
        NotificationStore notificationstore = new NotificationStore(activity.ownContext);
        notificationstore.syncPromotions(activity.userId);
        notificationstore.close();
        return "";
    }

    protected final void onPostExecute(Object obj)
    {
        // progressDialog must already be set, as MainLoginClickListener does; checking isShowing
        // first skips the dismiss when the dialog is already gone.
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        Main.openCertificates(activity);
    }
}
