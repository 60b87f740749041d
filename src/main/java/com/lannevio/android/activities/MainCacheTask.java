/*
 * Syncs certificates in the background for the activity's userId, using a CertificateRepository
 * built on ownContext and closed afterwards. On the UI thread it then calls
 * Main.startFollowUpTask.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import com.lannevio.android.CertificateRepository;

final class MainCacheTask extends AsyncTask
{
    final Main activity;

    private MainCacheTask(Main main)
    {
        super();
        activity = main;
    }

    MainCacheTask(Main main, byte ignored)
    {
        this(main);
    }

    protected final Object doInBackground(Object aobj[])
    {
        CertificateRepository certificaterepository = new CertificateRepository(activity.ownContext);
        certificaterepository.syncCertificates(activity.userId);
        certificaterepository.close();
        // onPostExecute ignores the result, so an empty string is enough.
        return "";
    }

    protected final void onPostExecute(Object obj)
    {
        Main.startFollowUpTask(activity);
    }
}
