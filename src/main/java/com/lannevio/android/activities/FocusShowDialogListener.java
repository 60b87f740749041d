/*
 * Opens dialog 0 of the registration activity whenever the watched view gains focus; losing focus
 * does nothing.
 */
package com.lannevio.android.activities;

import android.view.View;

final class FocusShowDialogListener implements View.OnFocusChangeListener {
	
	final RegisterActivity activity;
	
	FocusShowDialogListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onFocusChange(View v, boolean hasFocus) {
        
        if(hasFocus) {
            activity.showDialog(0);
        }
    }
}
