/*
 * When OK is pressed in the registration success alert, starts Main from the registration screen's
 * application context. The registration screen itself is not finished here.
 */
package com.lannevio.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Leads back to the login screen once a registration succeeded.
 */
final class RegisterSuccessListener implements DialogInterface.OnClickListener {

	final RegisterActivity activity;

	RegisterSuccessListener(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Intent intent = new Intent(activity.getApplicationContext(), Main.class);
		activity.startActivity(intent);
	}

}
