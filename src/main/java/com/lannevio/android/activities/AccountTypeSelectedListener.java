/*
 * Handles spinner selections on the account editing screen by copying the chosen Country's value
 * into savedLocation. EditAccountSubmitListener passes that value third, and UpdateAccountTask
 * sends it as the country form field.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.Country;

final class AccountTypeSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final EditAccountActivity activity;
    private final Country options[];

    AccountTypeSelectedListener(EditAccountActivity editaccountactivity, Country acountry[])
    {
        super();
        activity = editaccountactivity;
        options = acountry;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Position i indexes options directly, so the array must match the order of the spinner's
        // adapter items.
        Country country = options[i];
        activity.savedLocation = country.getValue();
    }

    /**
     * With no selection, savedLocation keeps its last value.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
