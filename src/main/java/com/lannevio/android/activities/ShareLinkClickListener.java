/*
 * Handles the Twitter button: it runs the AccountManager transition on the Twitter icon, then
 * opens the activity's Twitter dialog through showTwitterDialog.
 */
package com.lannevio.android.activities;

import android.view.View;

import com.lannevio.android.AccountManager;

final class ShareLinkClickListener implements View.OnClickListener {
	
	final PromotionActivity activity;
	
	ShareLinkClickListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0){
		// The image view must be set before startTransition.
		activity.appSettings = new AccountManager(activity.appContext);
		activity.appSettings.imageView = activity.twitterButton;
		activity.appSettings.startTransition();
		activity.showTwitterDialog();
	}
}
