/*
 * Opens the promotion behind a tapped list row through the activity's openPromotion, and only when
 * its id is above zero.
 */
package com.lannevio.android.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.Promotion;

final class PromotionItemClickListener implements AdapterView.OnItemClickListener {
	
	final PromotionsActivity activity;
	
	PromotionItemClickListener(final PromotionsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        Promotion current = (Promotion)activity.listView.getItemAtPosition(position+1);
       	// A null item or a null id throws inside the try and is swallowed, so the tap does
       	// nothing.
       	try{
       		Integer codeId = current.getId();
       		if (codeId.intValue() > 0){
           	    activity.openPromotion(codeId);
       		}
       	} catch (Exception e){}
   }
}
