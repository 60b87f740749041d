/*
 * When the tweet is confirmed, shows a "Tweeting..." progress dialog, keeps it in the activity's
 * progressDialog field and starts a SaveCertificateTask with no arguments.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class CertificateTweetConfirmListener implements DialogInterface.OnClickListener {

	final CertificateActivity activity;

	CertificateTweetConfirmListener(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {		
		this.activity.progressDialog = ProgressDialog.show(activity, "", "Tweeting...", true);
		final SaveCertificateTask task = new SaveCertificateTask(this.activity, (byte) 0);
		task.execute(new String[0]);
	}

}
