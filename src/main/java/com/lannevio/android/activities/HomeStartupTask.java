/*
 * Startup work for HomeActivity. In the background it loads the default shared preferences into
 * the activity and reads the stored user id and the app_lang value. For a known user it then syncs
 * certificates and promotions. On the UI thread it waits 2000 ms before HomeDelayedRunnable opens
 * the next screen.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lannevio.android.CertificateRepository;
import com.lannevio.android.NotificationStore;

final class HomeStartupTask extends AsyncTask
{
    final HomeActivity activity;
    private HomeStartupTask(HomeActivity homeactivity)
    {
        super();
        activity = homeactivity;
    }

    /**
     * The byte argument is ignored; this constructor only makes the private one reachable from the
     * package.
     */
    HomeStartupTask(HomeActivity homeactivity, byte ignored)
    {
        this(homeactivity);
    }

    protected final Object doInBackground(Object aobj[])
    {
        activity.preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // userId and userName are written onto the activity here, from the background thread,
        // before the sync below reads userId.
        activity.userId = activity.preferences.getString("app_userid", "nouser");
        activity.userName = activity.preferences.getString("app_lang","en");
        // "nouser" is the default for no stored id; in that case both syncs are skipped and
        // "nouser" is still returned.
        if(!"nouser".equals(activity.userId))
        {
            CertificateRepository certificaterepository = new CertificateRepository(activity);
            certificaterepository.syncCertificates(activity.userId);
            certificaterepository.close();
            final NotificationStore store =  new NotificationStore(activity);
            store.syncPromotions(activity.userId);
            store.close();
        }
        return activity.userId;
    }

    protected final void onPostExecute(Object obj)
    {
        (new Handler()).postDelayed(new HomeDelayedRunnable(this), 2000L);
    }
}
