/*
 * Copies the user from the Facebook login button into the activity, storing null as well, unlike
 * UserFetchCallback, then refreshes the screen with updateUi.
 */
package com.lannevio.android.activities;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

final class UserInfoChangedListener implements LoginButton.UserInfoChangedCallback {
	
	final PromotionActivity activity;
	
	UserInfoChangedListener(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	 public final void onUserInfoFetched(GraphUser user) {
         activity.graphUser = user;
         activity.updateUi();
     }
}
