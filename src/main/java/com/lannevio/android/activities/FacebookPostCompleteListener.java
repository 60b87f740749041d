/*
 * Handles the result of the Facebook web feed dialog. It first clears the activity's dialog flag
 * and pending action. On success with a post id it shows a toast and records the share through
 * SharePromotionTask; a cancel is ignored without a message, and other errors show a problem
 * toast.
 */
package com.lannevio.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.lannevio.android.R;

final class FacebookPostCompleteListener implements WebDialog.OnCompleteListener {
	
	final PromotionActivity activity;
	
	FacebookPostCompleteListener(final PromotionActivity activity){
		this.activity = activity;
	}

		@Override
		public final void onComplete(Bundle values,
                FacebookException error) {
			 // The reset comes before any branch, so even a failed or cancelled post leaves no
			 // pending action behind.
			 activity.feedDialogShown = false;
			 activity.pendingAction = PendingAction.NONE;
	        if (error == null) {
	            // When the story is posted, report the success
	            // and record the share.
	            final String postId = values.getString("post_id");
	            // If there is no error but also no post_id, the user sees no toast and no share is
	            // recorded.
	            if (postId != null) {
	                Toast.makeText(activity,
	                	activity.getString(R.string.tt_postedtofb),
	                    Toast.LENGTH_LONG).show();
	                new SharePromotionTask(activity).execute("fb");
	            }
	        } else if (!(error instanceof FacebookOperationCanceledException)) {
	            Toast.makeText(activity.getApplicationContext(),
	            		activity.getString(R.string.tt_fbproblem),
	                    Toast.LENGTH_LONG)
	                    .show();
	        }
		}

	}
