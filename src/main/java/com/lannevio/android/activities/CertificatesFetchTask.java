package com.lannevio.android.activities;

import android.os.AsyncTask;

final class CertificatesFetchTask extends AsyncTask
{
    final CertificatesActivity activity;
    private CertificatesFetchTask(CertificatesActivity activity0)
    {
        super();
        activity = activity0;
    }

    CertificatesFetchTask(CertificatesActivity activity0, byte ignored)
    {
        this(activity0);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return doInBackground(new Void[0]);
    }

    protected final String doInBackground(Void avoid[])
    {
        activity.warranties = activity.getWarranties();
        return activity.warranties;
    }

    protected final void onPostExecute(Object obj)
    {
        onPostExecute((String)obj);
    }

    protected final void onPostExecute(String s)
    {
        CertificatesActivity.displayWarranties(activity, activity.warranties);
    }
}
