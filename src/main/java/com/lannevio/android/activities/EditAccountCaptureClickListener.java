/*
 * Handles clicks on the account editing screen's scan icon. Each click creates an AccountManager
 * on activityContext and stores it in accountManager. It then points the manager at the icon and a
 * CaptureActivity intent and starts the transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class EditAccountCaptureClickListener
    implements android.view.View.OnClickListener
{
    final EditAccountActivity activity;

    EditAccountCaptureClickListener(EditAccountActivity editaccountactivity)
    {
        activity = editaccountactivity;
    }

    public final void onClick(View view)
    {
        // Each click replaces the previous manager, so no state carries over between scans.
        activity.accountManager = new AccountManager(activity.activityContext);
        activity.accountManager.imageView = activity.scanIcon;
        activity.accountManager.nextIntent = new Intent(activity.activityContext, com.lannevio.android.activities.CaptureActivity.class);
        activity.accountManager.startTransition();
    }
}
