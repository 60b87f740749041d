/*
 * Handles clicks on the About screen's scan icon. Each click makes a new AccountManager on the
 * activity's context and gives it the icon view and an intent for CaptureActivity. It then starts
 * the transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class AboutCaptureClickListener
    implements android.view.View.OnClickListener
{
    final AboutActivity activity;

    AboutCaptureClickListener(AboutActivity aboutactivity)
    {
        activity = aboutactivity;
    }

    public final void onClick(View view)
    {
        // Any earlier manager in activity.helper is replaced, so the view and intent set below
        // apply to this click only.
        activity.helper = new  AccountManager(activity.context);
        activity.helper.imageView = activity.scanIcon;
        activity.helper.nextIntent = new Intent(activity.context, com.lannevio.android.activities.CaptureActivity.class);
        activity.helper.startTransition();
    }
}
