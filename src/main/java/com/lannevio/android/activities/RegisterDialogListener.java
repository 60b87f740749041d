/*
 * Click handler that opens the registration activity's managed dialog with id 0 through
 * showDialog.
 */
package com.lannevio.android.activities;

import android.view.View;

final class RegisterDialogListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterDialogListener(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.showDialog(0);
	}

	
}
