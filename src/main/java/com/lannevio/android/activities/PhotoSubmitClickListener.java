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
		activity.accountManager = new AccountManager(activity.selfContext);
		activity.accountManager.button = activity.facebookShareButton;	
		// The button fades before performPublish runs; the fade does not wait for the post.
		activity.accountManager.startTransition();
		activity.performPublish();
	}

}
