/*
 * Dialog button handler that signs the certificate screen out of Twitter and starts a fresh
 * authorization.
 */
package com.lannevio.android.activities;

import android.content.DialogInterface;

import com.lannevio.android.twitter.SocialSession;

final class ShareDialogListener implements DialogInterface.OnClickListener {

	final CertificateActivity activity;
	
	ShareDialogListener(final CertificateActivity activity) {
		this.activity = activity;	
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		activity.socialSession.logout(this.activity);	
		// The new session gets the activity's tweet callback before authorize is called, so the
		// result reaches that callback.
		activity.socialSession = new SocialSession(this.activity); 
        activity.socialSession.setCallback(activity.tweetCallback);
        activity.socialSession.authorize();
	}

	
}
