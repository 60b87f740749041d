/*
 * Spinner listener on the registration screen that copies the selected country's value into the
 * activity's locationCode.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.Country;

final class RegisterCountryListener implements AdapterView.OnItemSelectedListener {
	
	private final Country[] countries;
	final RegisterActivity activity;
	
	RegisterCountryListener(final RegisterActivity activity, final Country[] countries) {
		this.activity = activity;
		this.countries = countries;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {
		// Position indexes straight into the array, so it must list countries in the same order as
		// the spinner's items.
		final Country item = countries[position];		
		activity.locationCode = item.getValue();
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		
	}

}
