/*
 * Runs when the user confirms deletion: it shows an indeterminate progress dialog on the promotion
 * screen, then starts the background delete.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeleteNotificationClickListener clickListener;
	
	DeleteConfirmListener(final DeleteNotificationClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is stored on the activity so DeleteNotificationTask can dismiss it in
		// onPostExecute, so it has to be set before the task is started.
		clickListener.activity.progressDialog = ProgressDialog.show(clickListener.activity, "", "deleting...", true);
        new DeleteNotificationTask(clickListener.activity).execute();
    }
	
}
