package com.lannevio.android.activities;

import android.content.Intent;
import android.view.View;

import com.lannevio.android.AccountManager;

/**
 * Opens CodeActivity for this promotion's code through the account check.
 */
final class CodeClickListener implements View.OnClickListener {
	
	final PromotionActivity activity;
	
	CodeClickListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v){
		Intent intent = new Intent(activity.getApplicationContext(), CodeActivity.class);
		intent.putExtra("action","promocode");
		// promotionId must be non-null, or toString throws before the manager runs.
		intent.putExtra("code_id", activity.promotionId.toString());
		intent.putExtra("code_id_var","id");
		activity.appSettings = new AccountManager(activity.appContext);
		activity.appSettings.imageView = activity.qrButton;
		// The intent is handed to the AccountManager rather than started here, so startTransition decides when
		// it launches.
		activity.appSettings.nextIntent = intent;
		activity.appSettings.startTransition();
	}
}
