/*
 * Click handler that moves from the certificate screen to CodeActivity, passing the current
 * certificate code through an AccountManager transition shown on the scan icon.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class CertificateCodeListener implements View.OnClickListener {

	final CertificateActivity activity;
	
	CertificateCodeListener(final CertificateActivity activity) {
		this.activity = activity;	
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(this.activity.getApplicationContext(), CodeActivity.class);
		// The extras give CodeActivity the action "code", the code value, and the extra name under
		// which that value is stored, "code_id".
		intent.putExtra("action", "code");
		intent.putExtra("code_id", activity.certificateCode.toString());
		intent.putExtra("code_id_var", "code_id");
		this.activity.accountManager = new AccountManager(this.activity.selfContext);
		this.activity.accountManager.imageView = this.activity.scanIcon;
		this.activity.accountManager.nextIntent = intent;
		this.activity.accountManager.startTransition();
	}

}
