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
		activity.accountManager = new AccountManager(activity.selfContext);
        activity.accountManager.imageView = activity.twitterShareButton;
        // The button fades before shareOnTwitter runs; the fade does not wait for it.
        activity.accountManager.startTransition();
        CertificateActivity.shareOnTwitter(activity);
	}

}
