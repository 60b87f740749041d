package com.lannevio.android.activities;

import android.view.View;
import com.lannevio.android.AccountManager;

final class PhotoSubmitClickListener implements View.OnClickListener {
	
	final CertificateActivity activity;
	   
	PhotoSubmitClickListener(CertificateActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {		
		// A new AccountManager is built on every click, so any manager the activity held before is
		// replaced.
		activity.accountManager = new AccountManager(activity.account);
		activity.accountManager.photo = activity.photo;	
		// The photo is saved before postPhoto runs, so it is stored even if the post does not go
		// through.
		activity.accountManager.save();
		activity.postPhoto();
	}

}
