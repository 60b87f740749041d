package com.lannevio.android.activities;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

final class CertificateUserInfoListener implements LoginButton.UserInfoChangedCallback {
	
	final CertificateActivity activity;
	   
	CertificateUserInfoListener(CertificateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onUserInfoFetched(final GraphUser user) {
		// The user field is assigned before handlePendingAction runs, so the pending post reads the
		// newly fetched user.
		activity.currentUser = user;
		activity.handlePendingAction();
	}
}
