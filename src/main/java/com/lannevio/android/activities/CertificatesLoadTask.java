/*
 * Reloads the certificates list in the background, then ends the pull-to-refresh state and
 * redisplays the list. The raw-typed overrides forward to typed overloads. The loaded list is
 * stored on the activity, and the UI step reads that field rather than its argument.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import java.util.ArrayList;

final class CertificatesLoadTask extends AsyncTask
{
    final CertificatesActivity activity;
    private CertificatesLoadTask(CertificatesActivity activity)
    {
        super();
        this.activity = activity;
    }

    CertificatesLoadTask(CertificatesActivity activity, byte ignored)
    {
        this(activity);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return doInBackground(new Void[0]);
    }

    protected final ArrayList doInBackground(Void avoid[])
    {
        activity.certificates = activity.getCertificates();
        return activity.certificates;
    }

    protected final void onPostExecute(Object obj)
    {
        onPostExecute((ArrayList)obj);
    }

    protected final void onPostExecute(ArrayList arraylist)
    {
        activity.certificatesList.onRefreshComplete();
        CertificatesActivity.showCertificates(activity, activity.certificates);
    }
}
