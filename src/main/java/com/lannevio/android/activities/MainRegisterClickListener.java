/*
 * Handles clicks on the Main screen's register control by starting RegisterActivity from the
 * application context.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

final class MainRegisterClickListener
    implements android.view.View.OnClickListener
{
    final Main activity;

    MainRegisterClickListener(Main main)
    {
        activity = main;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.getApplicationContext(), com.lannevio.android.activities.RegisterActivity.class);
        activity.startActivity(intent);
    }
}
