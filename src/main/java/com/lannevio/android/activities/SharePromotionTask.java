/*
 * Reports a share to the server in the background. The single string argument names the channel,
 * such as "fb" from the Facebook callbacks, and is sent along with the user and promotion ids. The
 * response is ignored, and onPostExecute does nothing.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

final class SharePromotionTask extends AsyncTask<String, Object, Object> {
	
	final PromotionActivity activity;
	
	SharePromotionTask(final PromotionActivity activity){
		this.activity = activity;
	}
	
	private String sharePromotion(final String... object)
	{
		try{
		// object[0] must be present; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException, which the catch only logs.
		HttpHelper.fetchUrl(activity.appConfig.appUrl + "?action=setpromoshared&share=" + object[0] + "&user_id=" + activity.userId  + "&code_id=" + activity.promotionId);
		Log.v("promoshare",activity.appConfig.appUrl + "?action=setpromoshared&share=" + object[0] + "&user_id="  + activity.userId  + "&code_id=" + activity.promotionId);
		}catch(Exception e){
		Log.v("promoshare",String.valueOf(e.getMessage()));
		}
		return "";
	}

	@Override
	protected final Object doInBackground(final String... objects) {
		return sharePromotion(objects);
	}
	
    @Override
    protected final void onPostExecute(final Object result) {

    }
    

}
