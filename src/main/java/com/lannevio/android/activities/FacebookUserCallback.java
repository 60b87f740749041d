/*
 * Receives the result of a Facebook user request and stores the returned user on the certificate
 * activity.
 */
package com.lannevio.android.activities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

final class FacebookUserCallback implements Request.GraphUserCallback {

	final CertificateActivity activity;
	
	FacebookUserCallback(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompleted(final GraphUser user, final Response response) {
		// A null user leaves any earlier currentUser in place.
		if(user != null) activity.currentUser = user;
	}
	
}
