/*
 * Fetches a promotion through the activity's loadCertificate on a background thread, then passes
 * the returned string, used as a picture URL, to showPromotion on the UI thread.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

final class PromotionLoadTask extends AsyncTask<Object, Object, Object> {
	
	final PromotionActivity activity;
	
	PromotionLoadTask(final PromotionActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(final Object... objects) {
		String picUrl = activity.loadCertificate();
		return picUrl;
	}
	
    @Override
    protected final void onPostExecute(final Object result) {
    	String picUrl = (String)result;
    	activity.showPromotion(picUrl);
    }
    

}
