/*
 * Handles spinner selections on the account editing screen by copying the chosen Language's value
 * into savedLanguage. EditAccountSubmitListener sends that value, and EditAccountDialogListener
 * compares it with the current language.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.Language;

final class AccountOptionSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final EditAccountActivity activity;
    private final Language options[];
    AccountOptionSelectedListener(EditAccountActivity editaccountactivity, Language alanguage[]) {
        super();
        activity = editaccountactivity;
        options = alanguage;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Position i indexes options directly, so the array must be in the same order as the
        // spinner's adapter items.
        Language language = options[i];
        activity.savedLanguage = language.getValue();
    }

    /**
     * With no selection, savedLanguage keeps its last value.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
