/*
 * Handles submission of the forgot-password form. It shows an indeterminate progress dialog, then
 * starts PasswordResetTask with the e-mail field's text as its only argument, which
 * requestPasswordReset reads as as[0].
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.view.View;

final class ForgotPassSubmitListener
    implements android.view.View.OnClickListener
{
    final ForgotPassActivity activity;

    ForgotPassSubmitListener(ForgotPassActivity forgotpassactivity)
    {
        activity = forgotpassactivity;
    }

    public final void onClick(View view)
    {
        activity.progressDialog = ProgressDialog.show(activity, "", "Checking... Please wait...", true);
        (new PasswordResetTask(activity, (byte) 0)).execute(new String[] {
            activity.emailField.getText().toString()
        });
    }

}
