/*
 * Opens the capture screen on click. Each click builds a new AccountManager, gives it the scan
 * icon and an intent for CaptureActivity, and then starts its transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class CaptureClickListener implements View.OnClickListener {
	final CertificatesActivity activity;
	
	CaptureClickListener(CertificatesActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public final void onClick(View view) {
		activity.settings = new AccountManager(activity.appContext);
		activity.settings.imageView = activity.scanIcon;
		activity.settings.nextIntent = new Intent(activity.appContext, CaptureActivity.class);
		activity.settings.startTransition();
	}
}
