/*
 * Click handler on the certificate screen that opens the scanner: it builds a fresh
 * AccountManager, gives it the scan icon and an intent for CaptureActivity, then starts its
 * transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class CertificateCaptureListener implements View.OnClickListener {

	final CertificateActivity activity;
	
	CertificateCaptureListener(final CertificateActivity activity) {
		this.activity = activity;	
	}

	@Override
	public final void onClick(final View v) {
		// A new manager on each click replaces any earlier one stored on the activity.
		this.activity.accountManager = new AccountManager(activity.selfContext);
		this.activity.accountManager.imageView = this.activity.scanIcon;
		this.activity.accountManager.nextIntent = new Intent(activity.selfContext, CaptureActivity.class);
		this.activity.accountManager.startTransition();
	}

}
