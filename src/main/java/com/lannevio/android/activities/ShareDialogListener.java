package com.lannevio.android.activities;

import android.content.DialogInterface;

import com.lannevio.android.social.SocialSession;

final class ShareDialogListener implements DialogInterface.OnClickListener {

	final CertificateActivity activity;
	
	ShareDialogListener(final CertificateActivity activity) {
		this.activity = activity;	
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		activity.socialSession.close(this.activity);	
		activity.socialSession = new SocialSession(this.activity); 
        activity.socialSession.setTweetCallback(activity.tweetCallback);
        activity.socialSession.authorize();
	}

	
}
