/*
 * Forwards every Facebook session state change, with any exception, to
 * PromotionActivity.onSessionStateChange, where the actual handling happens.
 */
package com.lannevio.android.activities;

import com.facebook.Session;
import com.facebook.SessionState;

final class SessionStatusCallback implements Session.StatusCallback {
	
	final PromotionActivity activity;
	
	SessionStatusCallback(final PromotionActivity activity){
		this.activity = activity;
	}

	@Override
    public final void call(Session session, SessionState state, Exception exception) {
        activity.onSessionStateChange(session, state, exception);
    }
}
