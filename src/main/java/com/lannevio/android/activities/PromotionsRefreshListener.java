package com.lannevio.android.activities;

/**
 * A refresh from the list triggers a reload of promotions.
 */
final class PromotionsRefreshListener implements eu.erikw.c {

	final PromotionsActivity activity;
	
	PromotionsRefreshListener(PromotionsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void a() {
	    activity.refreshPromotions();
	}
}
