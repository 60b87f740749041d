/*
 * Forwards each Facebook session status change, with the session, state and any exception, to
 * CertificateActivity.onSessionStateChange for the bound activity.
 */
package com.lannevio.android.activities;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {

	final CertificateActivity activity;
	
	FacebookSessionCallback(final CertificateActivity activity) {	 
		this.activity = activity;
	}
	
	@Override
	public final void call(final Session session, final SessionState state, final Exception exception) {
		 CertificateActivity.onSessionStateChange(activity, session, state, exception);
	}
	
}
