/*
 * Handles the trash button: it runs the AccountManager transition on the trash icon and then asks
 * for confirmation; Yes leads to DeleteConfirmListener and No just closes the dialog.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;
import android.view.View;

import com.lannevio.android.AccountManager;
import com.lannevio.android.R;

final class DeleteNotificationClickListener implements View.OnClickListener {

	final PromotionActivity activity;
	
	DeleteNotificationClickListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	 	@Override
	 	public final void onClick(View v){
	 		activity.appSettings = new AccountManager(activity.appContext);
	 		activity.appSettings.imageView = activity.trashButton;
	 		activity.appSettings.startTransition();
	 		// Because of setCancelable(false), back or an outside tap cannot dismiss the question;
	 		// only Yes or No close it.
	 		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.tt_deletenotification)
			       .setTitle(R.string.tt_deletenotificationtitle)
			       .setCancelable(false)
			       .setPositiveButton(R.string.tt_yes, new DeleteConfirmListener(this))
			       .setNegativeButton(R.string.tt_no, null)
			       .show(); 
	 	}
		
	
}
