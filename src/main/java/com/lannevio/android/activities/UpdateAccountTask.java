/*
 * Updates the account for EditAccountActivity in the background. It builds a URL-encoded form from
 * six positional arguments and posts it to the session helper's user URL with
 * action=updateaccount. The whitespace-stripped reply is mapped to an error or success message. On
 * success with a changed language, it switches the default locale and the base context's
 * resources, then resyncs certificates and promotions. onPostExecute passes the JSON-like result
 * to EditAccountActivity.showResult.
 */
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

    /**
     * A null value becomes the text null before encoding. Java requires every platform to support
     * UTF-8, so the fallback that returns the raw text is not reached.
     */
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
        String form = (new StringBuilder(String.valueOf(""))).append("&password=").append(encode(as[0])).toString();
        form = (new StringBuilder(form)).append("&password_confirm=").append(encode(as[1])).toString();
        form = (new StringBuilder(form)).append("&country=").append(encode(as[2])).toString();
        form = (new StringBuilder(form)).append("&lang=").append(encode(as[3])).toString();
        form = (new StringBuilder(form)).append("&email=").append(encode(as[4])).toString();
        form = (new StringBuilder(form)).append("&userid=").append(encode(as[5])).toString();
        // The raw e-mail is stored on the activity before the request, so it holds the new value
        // even if the server rejects the update.
        activity.email = as[4];
        String error = "";
        String reply = "";

        try
        {
            String response = HttpHelper.postForm((new StringBuilder(String.valueOf(activity.sessionHelper.userUrl))).append("?action=updateaccount").toString(), form);
            Log.v("Editaccount", (new StringBuilder(String.valueOf(activity.sessionHelper.userUrl))).append("?action=updateaccount").toString());
            // Stripping whitespace lets a reply with a trailing newline still match a code.
            String code = response.replaceAll("\\s+", "");
            // Codes -1, -3 and -4 use localized strings and -2 a fixed English text; any other
            // reply is treated as success.
            if(code.equals("-1"))
            {
                error = activity.getString(R.string.tt_incompletedata);
            } else
            if(code.equals("-2"))
            {
                error = "Nothing to update!";
            } else
            if(code.equals("-3"))
            {
                error =  activity.getString(R.string.tt_emailuserexists);
            } else
            if(code.equals("-4"))
            {
                error =  activity.getString(R.string.tt_emailnotvalid);
            }
            if(error != "")
                reply = "{'error':'1', 'message':'".concat(String.valueOf(error)).concat("'}");
            else
            {
                // Only a language that differs from the activity's current one triggers the locale
                // change and resync; otherwise control goes straight to the success message.
                if(!activity.savedLanguage.equals(activity.language))
                {
                    // The code is lowercased before the Locale is built, e.g. EN becomes en.
                    Locale locale = new Locale(activity.savedLanguage.toLowerCase());
                    Locale.setDefault(locale);
                    android.content.res.Configuration configuration = new android.content.res.Configuration();
                    configuration.locale = locale;
                    // updateConfiguration changes the base context's resources in place, so later
                    // lookups through those resources use the new locale.
                    activity.getBaseContext().getResources().updateConfiguration(configuration, activity.getBaseContext().getResources().getDisplayMetrics());
                    CertificateRepository certificaterepository = new CertificateRepository(activity);
                    certificaterepository.syncCertificates(activity.userId);
                    certificaterepository.close();
                    final NotificationStore store = new  NotificationStore(activity);
                    store.syncPromotions(activity.userId);
                    store.close();
                }
                reply = (new StringBuilder("{'error':'0', 'message':'")).append(activity.getString(R.string.tt_accountupdated)).append("'}").toString();
            }
            return reply;
        }
        catch(Exception exception)
        {
            // Any exception, whether from the request or the resync inside the try, makes
            // showResult receive an empty string.
            return "";
        }
    }

    protected final Object doInBackground(Object aobj[])
    {
        // The untyped AsyncTask calls this Object version, which casts the arguments and delegates
        // to the String overload.
        return doInBackground((String[])aobj);
    }

    protected final String doInBackground(String as[])
    {
        return updateAccount(as);
    }

    protected final void onPostExecute(Object obj)
    {
        // Casts the untyped result and forwards it to the String overload, which hands it to
        // EditAccountActivity.showResult.
        onPostExecute((String)obj);
    }

    protected final void onPostExecute(String result)
    {
        EditAccountActivity.showResult(activity, result);
    }
}
