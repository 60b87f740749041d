/*
 * Click handler for the delete button: it starts an AccountManager transition on the button
 * itself, then asks for confirmation in a dialog whose Yes button runs
 * CertificateDeleteConfirmListener.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;
import android.view.View;

import com.lannevio.android.AccountManager;
import com.lannevio.android.R;

final class CertificateDeleteListener implements View.OnClickListener {

	final CertificateActivity activity;
	
	CertificateDeleteListener(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.accountManager = new AccountManager(activity.selfContext);
		activity.accountManager.imageView = activity.deleteButton;
		activity.accountManager.startTransition();
		
		new AlertDialog.Builder(activity)
		.setMessage(R.string.tt_deletecertificate)
		.setTitle(R.string.tt_deletecertificatetitle)
		.setCancelable(false)
		.setPositiveButton(R.string.tt_yes, new CertificateDeleteConfirmListener(CertificateDeleteListener.this))
		.setNegativeButton(R.string.tt_no, null).show();
	}
	
}
