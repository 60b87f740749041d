/*
 * Switches the certificates screen between its three lists when a tab entry is chosen, acting only
 * when the position differs from selectedFilter.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.R;

final class TabSelectedListener implements AdapterView.OnItemSelectedListener {
	final CertificatesActivity activity;
	
	TabSelectedListener(CertificatesActivity activity) {
		this.activity = activity;
	}		
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if(activity.selectedFilter!=pos) {
			// The search text is cleared before selectedFilter changes, so any watcher on it still
			// sees the old tab. The new tab's list is then loaded and the new position recorded.
			activity.keywordInput.setText("");
			if(pos==0) { activity.loadCertificates();	 }
			if(pos==1) { CertificatesActivity.loadWarranties(activity); }
			if(pos==2) { CertificatesActivity.loadExpirations(activity); }
		
			activity.selectedFilter = pos;
			activity.findViewById(R.id.mainLayout).requestFocus();
		}
		
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }			
}
