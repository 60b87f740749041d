/*
 * Opens the certificate behind a tapped row of the certificates list when that row's code id is
 * positive.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.CertificateItem;

final class CertificateItemClickListener implements AdapterView.OnItemClickListener {
	final CertificatesActivity activity;
	
	CertificateItemClickListener(CertificatesActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		CertificateItem obj = (CertificateItem) activity.certificatesList.getItemAtPosition(position+1);
		// A null item or a null code id throws inside this try and is dropped, so the tap then
		// does nothing.
		try {
			Integer codeId = obj.getCodeId();
			if(codeId>0) CertificatesActivity.openCertificate(activity, codeId);
		} catch(Exception ex) {}
	}     		
}
