/*
 * Background task that posts the registration form to the user URL and turns the reply into a
 * small result string. The reply, stripped of whitespace, is either a known negative code mapped
 * to a message or passed through, and onPostExecute hands the result to showRegisterResult on the
 * UI thread.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;

import com.lannevio.android.HttpHelper;

import java.net.URLEncoder;

final class RegisterTask extends AsyncTask {

	final RegisterActivity activity;
	
	RegisterTask(final RegisterActivity activity) {
		this.activity = activity;
	}
	
	private String submitRegistration(String... params) {
		String errorFlagText = "";
		
		try {
			String getParams = "";
			
			// Each field gets a leading '&', so the body starts "&username=..."; values are UTF-8
			// URL-encoded, so a space becomes '+'.
			getParams += "&username=" + URLEncoder.encode(params[0], "UTF-8");
			getParams += "&password=" + URLEncoder.encode(params[1], "UTF-8");
			getParams += "&password_confirm=" + URLEncoder.encode(params[2], "UTF-8");
			getParams += "&dob=" + URLEncoder.encode(params[3], "UTF-8");
			getParams += "&sex=" + URLEncoder.encode(params[4], "UTF-8");
			getParams += "&lang=" + URLEncoder.encode(params[5], "UTF-8");
			getParams += "&country=" + URLEncoder.encode(params[6], "UTF-8");
			getParams += "&email=" + URLEncoder.encode(params[7], "UTF-8");
			
			final CharSequence registerData = HttpHelper.postForm(activity.helper.userUrl + "?action=register", getParams);
			// All whitespace is removed, so a reply of " -3\n" becomes "-3" and matches below.
			String result = registerData.toString().replaceAll("\\s+", "");
			String printableResult = "";

			if (result.equals("-1"))
				printableResult = "Incomplete data!";
			else if (result.equals("-2"))
				printableResult = "E-mail address not valid!";
			else if (result.equals("-3"))
				printableResult = "User with that e-mail address is already registered!";
			else if (result.equals("-4"))
				printableResult = "Username and password must be at least 4 characters long!";
			else if (result.equals("-5"))
				printableResult = "User with that username is already registered!";			
			else if (result.equals("-6"))
				printableResult = "Please confirm password!";
			
			// A mapped code gives error 1 with its message; any other reply, such as "42", gives
			// {'error':'0', 'message':'42'}.
			if (printableResult != "")
				printableResult = "{'error':'1', 'message':'" + printableResult + "'}";
			else
				printableResult = "{'error':'0', 'message':'" + result + "'}";
			
			errorFlagText = printableResult;
		} catch (final Exception x) {
			// An exception anywhere in the try returns an empty string, since errorFlagText is
			// assigned only as the last step.
			return errorFlagText;
		}
		return errorFlagText;
	}
	
	@Override
	protected final Object doInBackground(final Object... params) {
		return submitRegistration((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object param) {
	    final String result = (String) param;
	    RegisterActivity.showRegisterResult(activity, result);
	}	
	
}
