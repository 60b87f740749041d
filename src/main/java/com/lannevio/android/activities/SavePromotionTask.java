package com.lannevio.android.activities;

import android.os.AsyncTask;

import com.lannevio.android.NotificationStore;

/**
 * Syncs this user's stored notifications with the server, then refreshes the list.
 */
final class SavePromotionTask extends AsyncTask<Object, Object, Object> {
	
	final PromotionsActivity activity;
	
	SavePromotionTask(final PromotionsActivity activity){
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... objects) {
		// Syncing runs on the background thread.
		NotificationStore notificationStore = new NotificationStore(activity);
		notificationStore.syncPromotions(activity.userId);
		notificationStore.close();
		return "";
	}
	
    @Override
    protected final void onPostExecute(final Object result) {
    	// Ends the list's refreshing state before reloading.
    	activity.listView.onRefreshComplete();
    	activity.loadPromotions();
    }
    

}
