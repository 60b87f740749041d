/*
 * Receives the outcome of the native Facebook share dialog. On completion it shows a posted toast
 * and records the share with the server through SharePromotionTask using the "fb" channel. On
 * error it only shows a problem toast and records nothing.
 */
package com.lannevio.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.widget.FacebookDialog;
import com.lannevio.android.R;

final class FacebookDialogCallback implements FacebookDialog.Callback {

	final PromotionActivity activity;
	
	FacebookDialogCallback(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		  Toast.makeText(activity,
            		activity.getString(R.string.tt_postedtofb),
                Toast.LENGTH_LONG).show();
         new SharePromotionTask(activity).execute("fb");
    }

	@Override
	public final void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		 Toast.makeText(activity,
         		activity.getString(R.string.tt_fbproblem),
             Toast.LENGTH_LONG).show();
	}
	
}
