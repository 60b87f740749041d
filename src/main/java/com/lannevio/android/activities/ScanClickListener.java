/*
 * Starts the scanner from the account screen. It builds a new AccountManager for the scan icon,
 * sets a CaptureActivity intent as nextIntent, then calls startTransition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class ScanClickListener implements View.OnClickListener {
	
	final Account account;
	
	ScanClickListener(final Account account) {
		this.account = account;
	}
	
	@Override
	public final void onClick(final View arg0) {
		account.serviceHelper = new AccountManager(account.activityContext);
		account.serviceHelper.imageView = account.scanIcon;
		account.serviceHelper.nextIntent = new Intent(account.activityContext, CaptureActivity.class);
		account.serviceHelper.startTransition();
	}

}
