/*
 * Stores the Facebook user returned by a Graph user request on the activity; a null user leaves
 * the previous value in place.
 */
package com.lannevio.android.activities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

final class UserFetchCallback implements Request.GraphUserCallback {
	
	final PromotionActivity activity;
	
	UserFetchCallback(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onCompleted(GraphUser user, Response response) {
		if (user != null) {
		activity.graphUser = user;
		}
	}
	
}
