/*
 * Handles clicks on CodeActivity's scan icon. Each click builds a new AccountManager on
 * appContext, gives it the icon view and an intent for CaptureActivity, and starts its transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class CodeCaptureClickListener
    implements android.view.View.OnClickListener
{
    final CodeActivity activity;

    CodeCaptureClickListener(CodeActivity activity0)
    {
        activity = activity0;
    }

    public final void onClick(View view)
    {
        // The new manager replaces whatever activity.settings held before.
        activity.settings = new AccountManager(activity.appContext);
        activity.settings.imageView = activity.scanIcon;
        activity.settings.nextIntent = new Intent(activity.appContext, com.lannevio.android.activities.CaptureActivity.class);
        activity.settings.startTransition();
    }
}
