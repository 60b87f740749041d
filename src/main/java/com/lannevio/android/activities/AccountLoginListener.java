/*
 * Click handler for the login button: it shows a blocking progress dialog on the Account screen,
 * then runs an AccountLoginTask with the typed username and password.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.view.View;

final class AccountLoginListener implements View.OnClickListener {

	final Account activity;

	AccountLoginListener(final Account activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Kept on the activity, since this listener holds no reference to the dialog.
		this.activity.progressDialog = ProgressDialog.show(this.activity, "", "Checking... Please wait...", true);
		final AccountLoginTask task = new AccountLoginTask(this.activity);
		task.execute(new String[] {this.activity.usernameField.getText().toString(), this.activity.passwordField.getText().toString()});
	}

}
