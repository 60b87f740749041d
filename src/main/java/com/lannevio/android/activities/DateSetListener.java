/*
 * Writes the date picked in the dialog into the registration form's date field as day.month.year,
 * and keeps the chosen year on the activity as defaultYear.
 */
package com.lannevio.android.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final RegisterActivity activity;
	
	DateSetListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
		activity.defaultYear = year;
		// For 5 March 2001 the picker gives monthOfYear 2, so the text reads 5.3.2001; day and
		// month are not zero-padded.
		activity.dateField.setText(new StringBuilder()
        // Month is 0 based so add 1
          .append(String.valueOf(dayOfMonth)).append(".")
          .append(String.valueOf(monthOfYear+1)).append(".")
          .append(String.valueOf(year)).toString());
        }
}
