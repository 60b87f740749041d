/*
 * Handles submission of the account form. It shows an indeterminate progress dialog, then runs
 * UpdateAccountTask with six strings in a fixed order: password, confirmation, savedLocation,
 * savedLanguage, email and userId.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.view.View;

final class EditAccountSubmitListener
    implements android.view.View.OnClickListener
{
    final EditAccountActivity activity;

    EditAccountSubmitListener(EditAccountActivity editaccountactivity)
    {
        activity = editaccountactivity;
    }

    public final void onClick(View view)
    {
        // Reordering the array below would send values under the wrong form fields, because
        // updateAccount reads them by index 0 to 5.
        activity.progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        (new UpdateAccountTask(activity, (byte) 0)).execute(new String[] {
            activity.passwordField.getText().toString(), activity.passwordConfirmField.getText().toString(), activity.savedLocation, activity.savedLanguage, activity.emailField.getText().toString(), activity.userId
        });
    }
}
