/*
 * Loads the promotion list off the UI thread through the activity's queryPromotions, then shows it
 * on the UI thread. The list is passed through the activity's promotions field rather than through
 * the task result.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

final class LoadPromotionsTask extends AsyncTask<Object, Object, Object> {
	
	final PromotionsActivity activity;
	
	LoadPromotionsTask(final PromotionsActivity activity){
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... objects) {
		activity.promotions = activity.queryPromotions();
		return activity.promotions;
	}
	
    @Override
    protected final void onPostExecute(final Object result) {
    	activity.showPromotions(activity.promotions);
    }
    

}
