/*
 * Spinner listener on the registration screen that copies the selected language's value into the
 * activity's languageCode.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.Language;

final class RegisterLanguageListener implements AdapterView.OnItemSelectedListener {
	
	private final Language[] languages;
	final RegisterActivity activity;
	
	RegisterLanguageListener(final RegisterActivity activity, final Language[] languages) {
		this.activity = activity;
		this.languages = languages;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {
		// Position indexes straight into the array, so it must list languages in the same order as
		// the spinner's items.
		final Language item = languages[position];		
		activity.languageCode = item.getValue();
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		
	}

}
