/*
 * Dialog button handler that logs out the activity's Twitter session, replaces it with a fresh
 * SocialSession and starts authorization again.
 */
package com.lannevio.android.activities;

import android.content.DialogInterface;

import com.lannevio.android.twitter.SocialSession;

final class ReconnectClickListener implements DialogInterface.OnClickListener
{
	final PromotionActivity activity;

	ReconnectClickListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		// replace the current session with a new one and authorize again
		activity.twitterHelper.logout(activity);
        activity.twitterHelper = new SocialSession(activity);
        // The new session gets the activity's twitterCallback before authorize runs, so the result
        // reaches the same handler.
        activity.twitterHelper.setCallback(activity.twitterCallback);
        activity.twitterHelper.authorize();
	}
}
