/*
 * Logs a user in from the Main screen in the background. It posts the username and password as a
 * URL-encoded form to the session's user URL with action=login. The returned user fields are
 * copied onto the activity, and the result becomes a small JSON-like string with error and message
 * keys. onPostExecute passes that string to Main.handleLoginResult on the UI thread.
 */
package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

final class LoginTask  extends AsyncTask
{
    final Main activity;
    private LoginTask(Main main)
    {
        super();
        activity = main;
    }

    LoginTask(Main main, byte ignored)
    {
        this(main);
    }

    /**
     * Expects as[0] as the username and as[1] as the password; String.valueOf turns a null entry
     * into the text null before encoding.
     */
    private String login(String as[])
    {
        String reply = "";
        Log.v("url", (new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=login").toString());
        String error = "";

        try
        {
            String response = HttpHelper.postForm((new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=login").toString(), (new StringBuilder("username=")).append(URLEncoder.encode(String.valueOf(as[0]), "UTF-8")).append("&password=").append(URLEncoder.encode(String.valueOf(as[1]), "UTF-8")).toString());
            // getString throws if user or any of the seven keys is missing, which sends control to
            // the catch below.
            JSONObject jsonobject = (new JSONObject(response)).getJSONObject("user");
            // The activity fields are assigned before the id is checked, so they are overwritten
            // even when user_id is an error code.
            activity.userId = jsonobject.getString("user_id");
            activity.username = jsonobject.getString("username");
            activity.dateOfBirth = jsonobject.getString("dob");
            activity.sex = jsonobject.getString("sex");
            activity.location = jsonobject.getString("location");
            activity.language = jsonobject.getString("lang");
            activity.email = jsonobject.getString("email");
            // Negative ids are error codes: -1 and -3 both mean a bad login and -2 an invalid
            // e-mail. Any other id is success; for example, user_id 42 leaves error empty and
            // produces {'error':'0', 'message':''}.
            if(activity.userId.equals("-1"))
                error = "Incorrect username or password";
            else
            if(activity.userId.equals("-2"))
                error = "E-mail address not valid!";
            else
            if(activity.userId.equals("-3"))
                error = "Incorrect username or password!";
            if(error != "")
                reply = (new StringBuilder("{'error':'1', 'message':'")).append(error).append("'}").toString();
            else
                reply = (new StringBuilder("{'error':'0', 'message':'")).append("").append("'}").toString();
        }
        catch(Exception exception)
        {
            // On any exception, handleLoginResult gets an empty string rather than an error reply.
            return "";
        }
        return reply;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return login((String[])aobj);
    }

    protected final void onPostExecute(Object obj)
    {
        Main.handleLoginResult(activity, (String)obj);
    }
}
