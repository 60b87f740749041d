/*
 * Asks the server to delete one promotion for the user on a background thread, then on the UI
 * thread closes the progress dialog and reports the outcome. Only on success is the promotion also
 * removed from the local NotificationStore, and the OK button of the done dialog goes back to the
 * list through DeleteDoneListener. The activity's progressDialog must already be set, as
 * DeleteConfirmListener does, because onPostExecute dismisses it.
 */
package com.lannevio.android.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;
import com.lannevio.android.NotificationStore;
import com.lannevio.android.R;

import org.json.JSONObject;

final class DeleteNotificationTask extends AsyncTask<Object, Object, Object> {
	
	final PromotionActivity activity;
	
	DeleteNotificationTask(final PromotionActivity activity){
		this.activity = activity;
	}
	
	// returns "1" when the server reports no error, "" otherwise
	private String loadDeleteStatus(){
		String deleteStatus = "";
		try{
			// The user id and promotion id travel as query parameters; if promotionId is null,
			// toString throws and the catch turns that into a failed status.
			String urlRequest = HttpHelper.fetchUrl(activity.appConfig.appUrl + "?action=deletenotification&user_id=" + activity.userId + "&id=" + activity.promotionId.toString());
			Log.v("deletenotif", activity.appConfig.appUrl + "?action=deletenotification&user_id=" + activity.userId + "&id=" + activity.promotionId.toString());
			String responseString = urlRequest.toString();
			JSONObject jsonResponse;
			jsonResponse = new JSONObject(responseString);
            // The body must be a JSON object with a status object that holds an error string. A
            // non-JSON body, a missing key or any error value other than "0" leaves deleteStatus
            // empty.
            JSONObject jsonStatus = jsonResponse.getJSONObject("status");
            String errorMessage = jsonStatus.getString("error");
            if (errorMessage.equals("0")){
            	deleteStatus = "1";
            }
		} catch (Exception e){
			
		}
		return deleteStatus;
	}

	@Override
	protected final Object doInBackground(final Object... objects) {
		String deleteStatus = loadDeleteStatus();
		return deleteStatus;
	}
	
    @Override
    protected final void onPostExecute(final Object result) {
    	String deleteStatus = (String)result;
    	activity.progressDialog.dismiss(); 
    	// Anything other than "1" counts as failure, so the local copy is kept and only an error
    	// dialog appears.
    	if (!deleteStatus.equals("1")){
    		new AlertDialog.Builder(activity)
    		.setMessage(R.string.tt_error)
    		.setTitle(R.string.tt_deletenotificationtitle)
    		.setCancelable(true)
    		.setPositiveButton(activity.getString(R.string.button_ok), null)
    		.show();
    	}
    	else {
    		// The store is opened and closed around this single delete, on the UI thread.
    		NotificationStore notificationStore = new NotificationStore(activity);
			notificationStore.deletePromotion(activity.userId, activity.promotionId);
			notificationStore.close();
    		new AlertDialog.Builder(activity)
    		.setMessage(R.string.tt_done)
    		.setTitle(R.string.tt_deletenotificationtitle)
    		.setCancelable(true)
    		.setPositiveButton(activity.getString(R.string.button_ok), new DeleteDoneListener(this))
    		.show();
    	}
    }
    

}
