/*
 * Links the pull-to-refresh gesture on the promotions list to the activity's refreshPromotions.
 */
package com.lannevio.android.activities;

final class PromotionsRefreshListener implements eu.erikw.PullToRefreshListView.OnRefreshListener {

	final PromotionsActivity activity;
	
	PromotionsRefreshListener(PromotionsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefresh() {
	    activity.refreshPromotions();
	}
}
