/*
 * Handles clicks on the Main screen's login button. It shows an indeterminate progress dialog,
 * then runs LoginTask with the username and password fields' text as as[0] and as[1].
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.view.View;

final class MainLoginClickListener
    implements android.view.View.OnClickListener
{
    final Main activity;

    MainLoginClickListener(Main main)
    {
        activity = main;
    }

    public final void onClick(View view)
    {
        activity.progressDialog = ProgressDialog.show(activity, "", "Checking... Please wait...", true);
        (new LoginTask(activity, (byte) 0)).execute(new String[] {
            activity.usernameField.getText().toString(), activity.passwordField.getText().toString()
        });
    }
}
