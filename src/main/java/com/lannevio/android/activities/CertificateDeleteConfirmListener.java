/*
 * When a delete is confirmed, shows a "deleting..." progress dialog, stores it in the activity's
 * progressDialog field and starts a DeleteCertificateTask for that activity with no arguments.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class CertificateDeleteConfirmListener implements DialogInterface.OnClickListener {

	final CertificateDeleteListener task;
	
	CertificateDeleteConfirmListener(final CertificateDeleteListener task) {
		this.task = task;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		this.task.activity.progressDialog = ProgressDialog.show(this.task.activity, "", "deleting...", true);
		final DeleteCertificateTask subtask = new DeleteCertificateTask(this.task.activity, (byte) 0);
		subtask.execute(new String[0]);
	}
	
}
