/*
 * Logs a user in off the main thread. The username and password are posted to the profile's user
 * URL, and fields of the returned "user" object are copied onto the Account. A small JSON-like
 * text with an error flag and a message then goes to Account.handleLoginResponse on the main
 * thread.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

final class AccountLoginTask extends AsyncTask {

	final Account activity;

	AccountLoginTask(final Account activity) {
		this.activity = activity;
	}

	/**
	 * params[0] is the username and params[1] the password. Any exception, such as a missing
	 * "user" field, returns the empty string.
	 */
	private String performLogin(String... params) {
		String errorFlagText = "";


		Log.v("url", this.activity.profile.userUrl + "?action=login");
		
		try {		
			final CharSequence loginData = HttpHelper.postForm(activity.profile.userUrl + "?action=login", "username=" + URLEncoder.encode(params[0], "UTF-8") + "&password=" + URLEncoder.encode(params[1], "UTF-8"));
			final String result = loginData.toString();
			final JSONObject jResult = new JSONObject(result.toString());
			final JSONObject user = jResult.getJSONObject("user");
			this.activity.userId = user.getString("user_id");
			this.activity.username = user.getString("username");
			this.activity.dateOfBirth = user.getString("dob");
			this.activity.sex = user.getString("sex");
			this.activity.location = user.getString("location");
			this.activity.language = user.getString("lang");
			this.activity.email = user.getString("email");

			String printableResult = "";

			// The fields are copied before this check, so a negative id still overwrites them. For
			// example, "-2" gives {'error':'1', 'message':'E-mail address not valid!'}, while any
			// other id gives error 0 and an empty message.
			if (this.activity.userId.equals("-1"))
				printableResult = "Incorrect E-mail or Password";
			else if (this.activity.userId.equals("-2"))
				printableResult = "E-mail address not valid!";
			else if (this.activity.userId.equals("-3"))
				printableResult = "Incorrect Username or Password!";

			if (printableResult != "")
				printableResult = "{'error':'1', 'message':'" + printableResult + "'}";
			else
				printableResult = "{'error':'0', 'message':'" + "" + "'}";

			errorFlagText = printableResult;
		} catch (final Exception x) {
			return errorFlagText;
		}

		return errorFlagText;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return performLogin((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object param) {
		final String result = (String) param;
		Account.handleLoginResponse(this.activity, result);
	}

}
