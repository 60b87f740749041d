/*
 * Requests a password reset for the forgot-password screen in the background. It sends the e-mail
 * as a URL-encoded query parameter to the session's user URL with action=forgot_password. The
 * server's numeric reply is mapped to a message, and a JSON-like error/message string goes to
 * ForgotPassActivity.handleResetResponse on the UI thread.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

import java.net.URLEncoder;


final class PasswordResetTask extends AsyncTask
{
    final ForgotPassActivity activity;

    private PasswordResetTask(ForgotPassActivity forgotpassactivity)
    {
        super();
        activity = forgotpassactivity;
    }

    PasswordResetTask(ForgotPassActivity forgotpassactivity, byte ignored)
    {
        this(forgotpassactivity);
    }

    private String requestPasswordReset(String as[])
    {
        String reply = "";
        Log.v("url", (new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=login").toString());
        String error = "";

        try
        {
            String response = HttpHelper.fetchUrl((new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=forgot_password&email=").append(URLEncoder.encode(String.valueOf(as[0]), "UTF-8")).toString());
            // All whitespace is removed, so a reply such as " -2\n" compares equal to "-2".
            String code = response.replaceAll("\\s+", "");
            // Codes -1 to -4 each map to a failure message. Any other reply, even an empty one,
            // counts as success and yields the reset-sent message.
            if(code.equals("-1"))
                error = "Incomplete data!";
            else
            if(code.equals("-2"))
                error = "This e-mail is not in our database!";
            else
            if(code.equals("-3"))
                error = "E-mail address not valid!";
            else
            if(code.equals("-4"))
                error = "There was an error sending reset message, please try again later!";
            if(error != "")
                reply = (new StringBuilder("{'error':'1', 'message':'")).append(error).append("'}").toString();
            else
                reply = (new StringBuilder("{'error':'0', 'message':'")).append("Reset instructions have been sent to your e-mail address!").append("'}").toString();
        }
        catch(Exception exception)
        {
        }
        // If fetching or encoding throws, the empty catch leaves reply as "", so
        // handleResetResponse receives an empty string.
        return reply;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return requestPasswordReset((String[])aobj);
    }

    protected final void onPostExecute(Object obj)
    {
        ForgotPassActivity.handleResetResponse(activity, (String) obj);
    }
}
