/*
 * Callback given to the Twitter SocialSession from the certificate screen: on success it shares
 * the certificate on Twitter, on failure it shows an alert with the failure text.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;

import com.lannevio.android.R;

final class CertificateTweetCallback implements com.lannevio.android.twitter.TweetCallback {

	final CertificateActivity activity;
	
	CertificateTweetCallback(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final String outMessage) {
		activity.socialSession.getAccessToken().equals("");
		CertificateActivity.shareOnTwitter(activity);
	}

	@Override
	public final void onFailure() {
		new AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.tt_tweeterfailed))
        .setTitle("Tweet")
        .setCancelable(true)
        .setPositiveButton(activity.getString(R.string.button_ok), null)
        .show();
	}
	
}
