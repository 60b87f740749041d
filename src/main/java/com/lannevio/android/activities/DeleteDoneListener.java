/*
 * Handles the OK button of the success dialog after a delete by starting PromotionsActivity from
 * the activity that the task holds, which returns the user to the list.
 */
package com.lannevio.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class DeleteDoneListener implements DialogInterface.OnClickListener {

	final DeleteNotificationTask task;
	
	DeleteDoneListener(final DeleteNotificationTask task){
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		Intent intent = new Intent(task.activity.getApplicationContext(), PromotionsActivity.class);
		task.activity.startActivity(intent);
	}
	
}
