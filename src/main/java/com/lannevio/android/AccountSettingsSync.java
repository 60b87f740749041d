package com.lannevio.android;

import android.content.Context;

/**
 * Syncs the notifications of a user who has just logged in, in the background, as MainSyncTask
 * does for the login screen; started after AccountDataSync, it runs after it.
 */
public final class AccountSettingsSync extends AccountDataSync
{
    public AccountSettingsSync(Context context)
    {
        super(context);
    }

    protected final Object doInBackground(Object aobj[])
    {
        NotificationStore notificationstore = new NotificationStore(context);
        notificationstore.syncPromotions(userId);
        notificationstore.close();
        return "";
    }
}
