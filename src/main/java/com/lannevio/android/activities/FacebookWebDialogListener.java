/*
 * Completion handler for the Facebook feed dialog: it resets the activity's dialog and
 * pending-action state, then on a successful post shows a toast and records the share through
 * ShareCertificateTask.
 */
package com.lannevio.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.lannevio.android.R;

final class FacebookWebDialogListener implements WebDialog.OnCompleteListener {

	final CertificateActivity activity;
	
	FacebookWebDialogListener(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(final Bundle values, final FacebookException error) {
		// Reset before the result is checked, so success, failure and cancel all leave no pending
		// action.
		activity.feedDialogShown = false;
		activity.pendingAction = PendingAction.NONE;
		
		if (error == null) {  
			final String postId = values.getString("post_id");  
			if (postId != null) {  
				Toast.makeText(activity, activity.getString(R.string.tt_postedtofb), Toast.LENGTH_LONG).show(); 
				final ShareCertificateTask task = new ShareCertificateTask(activity, (byte) 0);
		   		task.execute(new String[] {"fb"});
			}    
		} else if (!(error instanceof FacebookOperationCanceledException)) {  
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.tt_fbproblem), Toast.LENGTH_LONG).show();  
		}
		
	}
	
}
