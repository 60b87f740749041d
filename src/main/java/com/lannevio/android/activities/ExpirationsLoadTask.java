package com.lannevio.android.activities;

import android.os.AsyncTask;

import java.util.ArrayList;

final class ExpirationsLoadTask extends AsyncTask
{
    final CertificatesActivity activity;
    private ExpirationsLoadTask(CertificatesActivity activity0)
    {
        super();
        activity = activity0;
    }

    ExpirationsLoadTask(CertificatesActivity activity0, byte ignored)
    {
        this(activity0);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return doInBackground(new Void[0]);
    }

    protected final ArrayList doInBackground(Void avoid[])
    {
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
