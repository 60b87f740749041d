package com.lannevio.android;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Syncs the certificates of a user who has just logged in, in the background, as MainCacheTask
 * does for the login screen. Tasks started with execute() run one after another, so the
 * certificates list opened afterwards reads the database once the sync is done.
 */
public class AccountDataSync extends AsyncTask
{
    final Context context;
    String userId;

    public AccountDataSync(Context context)
    {
        this.context = context;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final void sync()
    {
        execute();
    }

    protected Object doInBackground(Object aobj[])
    {
        CertificateRepository certificaterepository = new CertificateRepository(context);
        certificaterepository.syncCertificates(userId);
        certificaterepository.close();
        return "";
    }
}
