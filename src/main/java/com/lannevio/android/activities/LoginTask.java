package com.lannevio.android.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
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

    private String login(String as[])
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new BasicNameValuePair("username", as[0]));
        arraylist.add(new BasicNameValuePair("password", as[1]));
        String s = "";
        Log.v("url", (new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=login").toString());
        String s1 = "";

        try
        {
            String resultsx = HttpHelper.postForm((new StringBuilder(String.valueOf(activity.session.userUrl))).append("?action=login").toString(), (new StringBuilder("username=")).append(URLEncoder.encode(String.valueOf(as[0]), "UTF-8")).append("&password=").append(URLEncoder.encode(String.valueOf(as[1]), "UTF-8")).toString());
            JSONObject jsonobject = (new JSONObject(resultsx.toString())).getJSONObject("user");
            activity.userId = jsonobject.getString("user_id");
            activity.username = jsonobject.getString("username");
            activity.dateOfBirth = jsonobject.getString("dob");
            activity.sex = jsonobject.getString("sex");
            activity.location = jsonobject.getString("location");
            activity.language = jsonobject.getString("lang");
            activity.email = jsonobject.getString("email");
            if(activity.userId.equals("-1"))
                s1 = "Incorrect username or password";
            else
            if(activity.userId.equals("-2"))
                s1 = "E-mail address not valid!";
            else
            if(activity.userId.equals("-3"))
                s1 = "Incorrect username or password!";
            if(s1 != "")
                s = (new StringBuilder("{'error':'1', 'message':'")).append(s1).append("'}").toString();
            else
                s = (new StringBuilder("{'error':'0', 'message':'")).append("").append("'}").toString();
        }
        catch(Exception exception)
        {
            return "";
        }
        return s;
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
