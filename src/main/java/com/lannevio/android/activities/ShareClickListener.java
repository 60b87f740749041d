/*
 * Handles the Facebook share button: it runs the AccountManager transition and then calls
 * performPublish. Unlike the other buttons, this one sets the button field rather than imageView.
 */
package com.lannevio.android.activities;

import android.view.View;

import com.lannevio.android.AccountManager;

final class ShareClickListener implements View.OnClickListener {
	
	final PromotionActivity activity;
	
	ShareClickListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0){
		activity.appSettings = new AccountManager(activity.appContext);
		activity.appSettings.button = activity.fbShareButton;
		activity.appSettings.startTransition();
		activity.performPublish();
	}
}
