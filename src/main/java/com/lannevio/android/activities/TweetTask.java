/*
 * Posts a tweet built from the activity's title, name and description in the background. On the UI
 * thread it dismisses the progress dialog set by TweetConfirmListener and passes the status string
 * to onTweetResult.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

final class TweetTask extends AsyncTask<Object, Object, Object> {
	
	final PromotionActivity activity;
	
	TweetTask(final PromotionActivity activity){
		this.activity = activity;
	}
	
	// returns "true" when tweeted, "false" on failure, "auth" when authorization was started
	private String tweetPost(){
    	boolean isLoggedIn = activity.twitterHelper.isLoggedIn();
		String twitterStatus = "false";
        // When the user is not logged in, nothing is posted and authorization begins instead.
        if (isLoggedIn){
        	try{
        		// For title "Sale", name "Shoes" and desc "20% off", the text is "Sale Shoes. 20%
        		// off"; an exception from updateStatus leaves the status "false".
        		activity.twitterHelper.updateStatus(activity.title+" "+activity.name+". "+activity.desc);
        		twitterStatus = "true";
            } catch(Exception e)
            {    	}
        }
        else {
       	 activity.twitterHelper.authorize();
       	 twitterStatus = "auth";
        }
        return twitterStatus;
	}

	@Override
	protected final Object doInBackground(final Object... objects) {
		return tweetPost();
	}
	
    @Override
    protected final void onPostExecute(final Object result) {
    	String twitterStatus = (String)result;
    	activity.progressDialog.dismiss(); 
    	activity.onTweetResult(twitterStatus);
    }
}
