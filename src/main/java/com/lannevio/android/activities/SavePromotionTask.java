package com.lannevio.android.activities;

import android.os.AsyncTask;

import com.lannevio.android.NotificationStore;

/**
 * Clears this user's stored notifications, then refreshes the list.
 */
final class SavePromotionTask extends AsyncTask<Object, Object, Object> {
	
	final PromotionsActivity activity;
	
	SavePromotionTask(final PromotionsActivity activity){
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... objects) {
		// Clearing runs on the background thread.
		NotificationStore notificationStore = new NotificationStore(activity);
		notificationStore.clearNotifications(activity.userId);
		notificationStore.close();
		return "";
	}
	
    @Override
    protected final void onPostExecute(final Object result) {
    	// Called before reloading; what a() does is not shown here.
    	activity.listView.a();
    	activity.loadPromotions();
    }
    

}
