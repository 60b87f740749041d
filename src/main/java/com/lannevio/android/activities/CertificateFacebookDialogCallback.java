/*
 * Reacts to the end of a Facebook share dialog. A completed share shows a toast and starts
 * ShareCertificateTask with "fb" as its only argument; an error only shows a toast.
 */
package com.lannevio.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.widget.FacebookDialog;
import com.lannevio.android.R;

final class CertificateFacebookDialogCallback implements FacebookDialog.Callback {

	final CertificateActivity activity;
	
	CertificateFacebookDialogCallback(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(final FacebookDialog.PendingCall pendingCall, final Bundle data) {
		// The toast and the task run on every completion, whatever pendingCall and data hold.
		Toast.makeText(activity, activity.getString(R.string.tt_postedtofb), Toast.LENGTH_LONG).show();  
		final ShareCertificateTask task = new ShareCertificateTask(activity, (byte) 0);
   		task.execute(new String[] {"fb"});
	}

	@Override
	public final void onError(final FacebookDialog.PendingCall pendingCall, final Exception error, final Bundle data) {
		Toast.makeText(activity, activity.getString(R.string.tt_fbproblem), Toast.LENGTH_LONG).show();  	
	}

}
