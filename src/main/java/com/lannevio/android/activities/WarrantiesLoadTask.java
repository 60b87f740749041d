/*
 * Loads the activity's warranties off the UI thread and hands them to
 * CertificatesActivity.showWarranties. The Object overloads forward to the typed ones. The list is
 * kept in activity.warranties, which onPostExecute passes on instead of its own argument.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import java.util.ArrayList;

final class WarrantiesLoadTask extends AsyncTask
{
    final CertificatesActivity activity;
    private WarrantiesLoadTask(CertificatesActivity activity)
    {
        super();
        this.activity = activity;
    }

    WarrantiesLoadTask(CertificatesActivity activity, byte ignored)
    {
        this(activity);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return doInBackground(new Void[0]);
    }

    protected final ArrayList doInBackground(Void avoid[])
    {
        activity.warranties = activity.getWarranties();
        return activity.warranties;
    }

    protected final void onPostExecute(Object obj)
    {
        onPostExecute((ArrayList)obj);
    }

    protected final void onPostExecute(ArrayList arraylist)
    {
        CertificatesActivity.showWarranties(activity, activity.warranties);
    }
}
