package com.lannevio.android.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;

import com.lannevio.android.CertificateRepository;
import com.lannevio.android.HttpHelper;
import com.lannevio.android.NotificationStore;
import com.lannevio.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

final class UpdateAccountTask extends AsyncTask
{
    final EditAccountActivity activity;
    private UpdateAccountTask(EditAccountActivity editaccountactivity)
    {
        super();
        activity = editaccountactivity;
    }

    UpdateAccountTask(EditAccountActivity editaccountactivity, byte ignored)
    {
        this(editaccountactivity);
    }

    private static String encode(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }

    private String updateAccount(String as[])
    {
        String s = (new StringBuilder(String.valueOf(""))).append("&password=").append(encode(as[0])).toString();
        s = (new StringBuilder(s)).append("&password_confirm=").append(encode(as[1])).toString();
        s = (new StringBuilder(s)).append("&country=").append(encode(as[2])).toString();
        s = (new StringBuilder(s)).append("&lang=").append(encode(as[3])).toString();
        s = (new StringBuilder(s)).append("&email=").append(encode(as[4])).toString();
        s = (new StringBuilder(s)).append("&userid=").append(encode(as[5])).toString();
        activity.email = as[4];
        String s1 = "";
        String s2 = "";

        try
        {
            String resultsx = HttpHelper.postForm((new StringBuilder(String.valueOf(activity.sessionHelper.userUrl))).append("?action=updateaccount").toString(), s);
            Log.v("Editaccount", (new StringBuilder(String.valueOf(activity.sessionHelper.userUrl))).append("?action=updateaccount").toString());
            String s3 = resultsx.toString().replaceAll("\\s+", "");
            if(s3.equals("-1"))
            {
                s1 = activity.getString(R.string.tt_incompletedata);
            } else
            if(s3.equals("-2"))
            {
                s1 = "Nothing to update!";
            } else
            if(s3.equals("-3"))
            {
                s1 =  activity.getString(R.string.tt_emailuserexists);
            } else
            if(s3.equals("-4"))
            {
                s1 =  activity.getString(R.string.tt_emailnotvalid);
            }
            if(s1 != "")
                s2 = "{'error':'1', 'message':'".concat(String.valueOf(s1)).concat("'}");
            else
            {
                if(!activity.savedLanguage.equals(activity.language))
                {
                    Locale locale = new Locale(activity.savedLanguage.toLowerCase());
                    Locale.setDefault(locale);
                    android.content.res.Configuration configuration = new android.content.res.Configuration();
                    configuration.locale = locale;
                    activity.getBaseContext().getResources().updateConfiguration(configuration, activity.getBaseContext().getResources().getDisplayMetrics());
                    CertificateRepository certificaterepository = new CertificateRepository(activity);
                    certificaterepository.syncCertificates(activity.userId);
                    certificaterepository.close();
                    final NotificationStore store = new  NotificationStore(activity);
                    store.syncPromotions(activity.userId);
                    store.close();
                }
                s2 = (new StringBuilder("{'error':'0', 'message':'")).append(activity.getString(R.string.tt_accountupdated)).append("'}").toString();
            }
            return s2;
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    protected final Object doInBackground(Object aobj[])
    {
        return doInBackground((String[])aobj);
    }

    protected final String doInBackground(String as[])
    {
        return updateAccount(as);
    }

    protected final void onPostExecute(Object obj)
    {
        onPostExecute((String)obj);
    }

    protected final void onPostExecute(String s)
    {
        EditAccountActivity.showResult(activity, s);
    }
}
