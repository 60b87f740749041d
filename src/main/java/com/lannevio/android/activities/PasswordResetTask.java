package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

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
        ArrayList arraylist = new ArrayList();
        arraylist.add(new BasicNameValuePair("email", as[0]));
        String s = "";
        Log.v("url", (new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=login").toString());
        String s1 = "";

        try
        {
            String resultsx = HttpHelper.fetchUrl((new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=forgot_password&email=").append(URLEncoder.encode(String.valueOf(as[0]), "UTF-8")).toString());
            String s2 = resultsx.toString().replaceAll("\\s+", "");
            if(s2.equals("-1"))
                s1 = "Incomplete data!";
            else
            if(s2.equals("-2"))
                s1 = "This e-mail is not in our database!";
            else
            if(s2.equals("-3"))
                s1 = "E-mail address not valid!";
            else
            if(s2.equals("-4"))
                s1 = "There was an error sending reset message, please try again later!";
            if(s1 != "")
                s = (new StringBuilder("{'error':'1', 'message':'")).append(s1).append("'}").toString();
            else
                s = (new StringBuilder("{'error':'0', 'message':'")).append("Reset instructions have been sent to your e-mail address!").append("'}").toString();
        }
        catch(Exception exception)
        {
        }
        return s;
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
