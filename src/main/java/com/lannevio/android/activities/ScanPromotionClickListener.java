/*
 * Scan flow from the promotions list: a new AccountManager, kept in the activity's serviceHelper,
 * gets the scan icon and a CaptureActivity intent as nextIntent before startTransition runs.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

final class ScanPromotionClickListener implements View.OnClickListener {

	final PromotionsActivity activity;
	
	ScanPromotionClickListener(final PromotionsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0){
		activity.serviceHelper = new AccountManager(activity.context);
		activity.serviceHelper.imageView = activity.scanIcon;
		activity.serviceHelper.nextIntent = new Intent(activity.context, CaptureActivity.class);
		activity.serviceHelper.startTransition();
	}
}
