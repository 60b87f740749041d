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
        activity.accountManager = new AccountManager(activity.context);
        activity.accountManager.icon = activity.scanIcon;
        activity.accountManager.intent = new Intent(activity.context, com.lannevio.android.activities.CaptureActivity.class);
        activity.accountManager.start();
    }
}
