/*
 * Handles clicks on PromotionActivity's scan icon. Each click makes a new AccountManager on
 * appContext, stores it in appSettings, gives it the icon and a CaptureActivity intent, and starts
 * the transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class PromotionCaptureClickListener
    implements android.view.View.OnClickListener
{
    final PromotionActivity activity;

    PromotionCaptureClickListener(PromotionActivity promotionactivity)
    {
        activity = promotionactivity;
    }

    public final void onClick(View view)
    {
        // Each click replaces the earlier appSettings instance, so settings from a previous scan
        // are not reused.
        activity.appSettings = new AccountManager(activity.appContext);
        activity.appSettings.imageView = activity.scanIcon;
        activity.appSettings.nextIntent = new Intent(activity.appContext, com.lannevio.android.activities.CaptureActivity.class);
        activity.appSettings.startTransition();
    }
}
