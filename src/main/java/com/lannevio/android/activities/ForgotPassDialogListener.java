/*
 * Handles a button on the forgot-password dialog. Whatever button index it receives, it starts the
 * Main activity from the application context.
 */
package com.lannevio.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class ForgotPassDialogListener implements android.content.DialogInterface.OnClickListener
{

    final ForgotPassActivity activity;
    ForgotPassDialogListener(ForgotPassActivity forgotpassactivity)
    {
        super();
        activity = forgotpassactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent(activity.getApplicationContext(), com.lannevio.android.activities.Main.class);
        activity.startActivity(intent);
    }
}
