/*
 * Persists the Twitter access token, its secret and the user name in a preferences file.
 * saveSession writes them after login and clear erases them. Each change is committed before the
 * method returns.
 */
package com.lannevio.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public final class TwitterTokenStore
{
  private SharedPreferences.Editor editor;
  private SharedPreferences prefs;

  public TwitterTokenStore(Context paramContext)
  {
    this.prefs = paramContext.getSharedPreferences("Twitter_Preferences", 0);
    this.editor = this.prefs.edit();
  }

  public final void clear()
  {
    // Putting null removes the key, so getAccessToken returns null afterwards.
    this.editor.putString("auth_key", null);
    this.editor.putString("auth_secret_key", null);
    this.editor.putString("user_name", null);
    this.editor.commit();
  }

  public final AccessToken getAccessToken()
  {
    String str1 = this.prefs.getString("auth_key", null);
    String str2 = this.prefs.getString("auth_secret_key", null);
    // A token is returned only when both the key and the secret are stored; if either is missing
    // the result is null.
    return (str1 != null) && (str2 != null) ? new AccessToken(str1, str2) : null;
  }

  public final String getUserName()
  {
    return this.prefs.getString("user_name", "");
  }

  public final void saveSession(AccessToken paramAccessToken, String paramString)
  {
    this.editor.putString("auth_key", paramAccessToken.getToken());
    this.editor.putString("auth_secret_key", paramAccessToken.getTokenSecret());
    this.editor.putString("user_name", paramString);
    this.editor.commit();
  }
}
