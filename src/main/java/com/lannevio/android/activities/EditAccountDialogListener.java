/*
 * Handles a dialog button on the account editing screen. It hides the pressed button. If the
 * language picked in the spinner differs from the activity's current language, it then starts
 * EditAccountActivity again.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

final class EditAccountDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditAccountActivity activity;

    EditAccountDialogListener(EditAccountActivity editaccountactivity)
    {
        activity = editaccountactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ((AlertDialog)dialoginterface).getButton(i).setVisibility(View.INVISIBLE);
        // savedLanguage comes from AccountOptionSelectedListener; when it equals language, only
        // the button is hidden and no activity is started.
        if(!activity.savedLanguage.equals(activity.language))
        {
            Intent intent = new Intent(activity.getApplicationContext(), com.lannevio.android.activities.EditAccountActivity.class);
            activity.startActivity(intent);
        }
    }
}
