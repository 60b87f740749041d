/*
 * Filters the list shown for the selected tab as the user types in the search box. After each edit
 * it matches the text, case-insensitively and as a literal substring, against each item's name or
 * title and its client. It copies the matches into a new list and passes it to the
 * CertificatesActivity display method for that tab. selectedFilter 0, 1 and 2 pick certificates,
 * warranties and expirations; any other value leaves the list unchanged.
 */
package com.lannevio.android.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.lannevio.android.CertificateItem;
import com.lannevio.android.CodeItem;
import com.lannevio.android.PromoItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

final class SearchTextWatcher implements TextWatcher {
	final CertificatesActivity activity;
	
	SearchTextWatcher(CertificatesActivity activity) {
		this.activity = activity;
	}		

	@Override
	public final void afterTextChanged(Editable editorText) { 
		// Pattern.quote makes the typed text literal, so "a.b" matches only "a.b" and not "axb".
		// Empty text quotes to a pattern that matches every item, which restores the full list.
		String filter = Pattern.quote(editorText.toString());
		if(activity.selectedFilter==0) {
			// Loop through certificates and create a new array based on the filter
			ArrayList<CertificateItem> filteredCertificates = new ArrayList<CertificateItem>();
			CertificateItem certificate = new CertificateItem();					
			// If certificates are not loaded yet, an empty list is shown; the warranties and
			// expirations lists below are read without this check.
			if(activity.certificates!=null) {
				for(int i=0; i < activity.certificates.size(); i++)   {
					String certName = activity.certificates.get(i).getName();
					String certDescription = activity.certificates.get(i).getClient();
					// The (?i).* prefix and .* suffix turn matches, which tests the whole string,
					// into a case-insensitive contains. For example, typing "sam" keeps an item
					// named "Samsung".
					if(certName.matches("(?i).*"+filter+".*") || certDescription.matches("(?i).*"+filter+".*")) {
						// Each match is copied into a new item carrying only code id, code, name,
						// client and image URL, so the shown list holds new item objects rather
						// than the loaded ones.
						certificate = new CertificateItem();
						certificate.setCodeId(activity.certificates.get(i).getCodeId());
						certificate.setCode(activity.certificates.get(i).getCode());
						certificate.setName(activity.certificates.get(i).getName());
						certificate.setClient(activity.certificates.get(i).getClient());
						certificate.setImageUrl(activity.certificates.get(i).getImageUrl());
						filteredCertificates.add(certificate);
					}
				}
			}
		
			CertificatesActivity.showCertificates(activity, filteredCertificates);
		} 
		if(activity.selectedFilter==1) {
			// Loop through the warranties and create a new array based on the filter
			ArrayList<PromoItem> filteredWarranties = new ArrayList<PromoItem>();
			PromoItem warranty = new PromoItem();					
			for (int i=0; i < activity.warranties.size(); i++) {
				String warrantyName = activity.warranties.get(i).getTitle();
				String warrantyDescription = activity.warranties.get(i).getClient();
				if(warrantyName.matches("(?i).*"+filter+".*") || warrantyDescription.matches("(?i).*"+filter+".*")) {
					// Warranty copies carry code id, id, title, image URL, client, contents and
					// code.
					warranty = new PromoItem();
					warranty.setCodeId(activity.warranties.get(i).getCodeId());
					warranty.setId(activity.warranties.get(i).getId());
					warranty.setTitle(activity.warranties.get(i).getTitle());
					warranty.setImageUrl(activity.warranties.get(i).getImageUrl());
					warranty.setClient(activity.warranties.get(i).getClient());
					warranty.setContents(activity.warranties.get(i).getContents());
					warranty.setCode(activity.warranties.get(i).getCode());
					filteredWarranties.add(warranty);
				}
			}
		
			CertificatesActivity.showWarranties(activity, filteredWarranties);
		}
		if(activity.selectedFilter==2) {
			// Loop through the expirations and create a new array based on the filter
			ArrayList<CodeItem> filteredExpirations = new ArrayList<CodeItem>();
			CodeItem expiration = new CodeItem();					
			for (int i=0; i < activity.expirations.size(); i++)   {
				String expirationName = activity.expirations.get(i).getName();
				String expirationDescription = activity.expirations.get(i).getClient();
				if(expirationName.matches("(?i).*"+filter+".*") || expirationDescription.matches("(?i).*"+filter+".*")) {
					// Expiration copies also keep daysLeft, alongside id, name, code, client,
					// contents and image URL.
					expiration = new CodeItem();
					expiration.setCodeId(activity.expirations.get(i).getCodeId());
					expiration.setId(activity.expirations.get(i).getId());
					expiration.setName(activity.expirations.get(i).getName());
					expiration.setCode(activity.expirations.get(i).getCode());
					expiration.setClient(activity.expirations.get(i).getClient());
					expiration.setContents(activity.expirations.get(i).getContents());
					expiration.setDaysLeft(activity.expirations.get(i).getDaysLeft());
					expiration.setImageUrl(activity.expirations.get(i).getImageUrl());
					filteredExpirations.add(expiration);
				}
			}
		
			CertificatesActivity.showExpirations(activity, filteredExpirations);
		}		    	
	}
	   
	/**
	 * Only afterTextChanged filters, so the other two callbacks are left empty.
	 */
	@Override
	public final void beforeTextChanged(CharSequence editorText, int start, int count, int after) { }
	   
	@Override
	public final void onTextChanged(CharSequence editorText, int start, int before, int count) { }				   
}
