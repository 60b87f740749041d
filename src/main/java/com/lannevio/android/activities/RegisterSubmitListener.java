/*
 * Submit handler for registration: it copies the form fields into the activity, shows a blocking
 * progress dialog, then runs RegisterTask.
 */
package com.lannevio.android.activities;

import android.app.ProgressDialog;
import android.view.View;

final class RegisterSubmitListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterSubmitListener(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.userName = activity.usernameField.getText().toString();
		activity.email = activity.emailField.getText().toString();
		activity.dateOfBirth = activity.dateField.getText().toString();
		// Sex defaults to "M" and becomes "F" only when the female radio button is checked.
		activity.sex = "M";

		if (activity.femaleRadio.isChecked()) {
			activity.sex = "F"; 
		}

		activity.location = activity.locationCode;
		activity.progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
		
		final RegisterTask task = new RegisterTask(activity);
		// Order matters: username, password, confirmation, birth date, sex, language, country and
		// e-mail map to params[0] through params[7] in RegisterTask.
		task.execute(new String[] {activity.userName, activity.passwordField.getText().toString(), activity.passwordConfirmField.getText().toString(), 
				activity.dateOfBirth, activity.sex, activity.languageCode, activity.location, activity.email});
		
	}

	
}
