/*
 * Handles the confirm button of the tweet dialog: it shows a progress dialog, stored on the
 * activity for TweetTask to dismiss, then starts TweetTask.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class TweetConfirmListener implements DialogInterface.OnClickListener {

	final PromotionActivity activity;
	
	TweetConfirmListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        activity.progressDialog = ProgressDialog.show(activity, "", "Tweeting...", true);
        new TweetTask(activity).execute();
    }
	
}
