/*
 * Loads expirations in the background and then shows them. The Object overloads, which AsyncTask
 * calls, forward to typed overloads that call getExpirations and then showExpirations.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import java.util.ArrayList;

final class ExpirationsLoadTask extends AsyncTask
{
    final CertificatesActivity activity;
    private ExpirationsLoadTask(CertificatesActivity activity)
    {
        super();
        this.activity = activity;
    }

    ExpirationsLoadTask(CertificatesActivity activity, byte ignored)
    {
        this(activity);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return doInBackground(new Void[0]);
    }

    protected final ArrayList doInBackground(Void avoid[])
    {
        // The result is stored in the activity's expirations field, and showExpirations reads that
        // field rather than the returned list.
        activity.expirations = activity.getExpirations();
        return activity.expirations;
    }

    protected final void onPostExecute(Object obj)
    {
        onPostExecute((ArrayList)obj);
    }

    protected final void onPostExecute(ArrayList arraylist)
    {
        CertificatesActivity.showExpirations(activity, activity.expirations);
    }
}
