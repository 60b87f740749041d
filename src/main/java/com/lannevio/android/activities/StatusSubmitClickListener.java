package com.lannevio.android.activities;

import android.view.View;
import com.lannevio.android.AccountManager;

final class StatusSubmitClickListener implements View.OnClickListener {
	final CertificateActivity activity;
	   
	StatusSubmitClickListener(CertificateActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		// A fresh AccountManager replaces any earlier one on each click, so state from a photo
		// submit is not carried over.
		activity.accountManager = new AccountManager(activity.account);
        activity.accountManager.statusUpdate = activity.statusUpdate;
        // The status text is saved before posting, so it persists regardless of what
        // postStatusUpdate does.
        activity.accountManager.save();
        activity.postStatusUpdate();
	}

}
