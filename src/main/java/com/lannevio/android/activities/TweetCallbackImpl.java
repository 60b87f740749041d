/*
 * Receives the outcome of Twitter authorization: success reopens the Twitter dialog, and failure
 * shows an error dialog with an OK button.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;

import com.lannevio.android.R;
import com.lannevio.android.twitter.TweetCallback;

final class TweetCallbackImpl implements TweetCallback {

	final PromotionActivity activity;
	
	TweetCallbackImpl(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final String message) {
    	// the result of this check is not used
    	activity.twitterHelper.getAccessToken().equals("");
		activity.showTwitterDialog();
    }
    
	@Override
    public final void onFailure() {
        // Failure only informs the user; no retry and no new session start here.
        new AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.tt_tweeterfailed))
        .setTitle("Tweet")
        .setCancelable(true)
        .setPositiveButton(activity.getString(R.string.button_ok), null)
        .show();
    }
	
}
