/*
 * Click handler on the result screen that opens the scanner: it creates a new AccountManager,
 * gives it the scan icon and an intent for CaptureActivity, and starts its transition.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class ResultCaptureListener implements View.OnClickListener {

	final ResultActivity activity;

	ResultCaptureListener(final ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.controller = new AccountManager(this.activity.context);
		this.activity.controller.imageView = this.activity.scanIcon;
		this.activity.controller.nextIntent = new Intent(this.activity.context, CaptureActivity.class);
		this.activity.controller.startTransition();
	}

}
