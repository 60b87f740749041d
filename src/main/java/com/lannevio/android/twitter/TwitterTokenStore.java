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

  public TwitterTokenStore(Context context)
  {
    this.prefs = context.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE);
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
    String token = this.prefs.getString("auth_key", null);
    String tokenSecret = this.prefs.getString("auth_secret_key", null);
    // A token is returned only when both the key and the secret are stored; if either is missing
    // the result is null.
    return (token != null) && (tokenSecret != null) ? new AccessToken(token, tokenSecret) : null;
  }

  public final String getUserName()
  {
    return this.prefs.getString("user_name", "");
  }

  public final void saveSession(AccessToken accessToken, String userName)
  {
    this.editor.putString("auth_key", accessToken.getToken());
    this.editor.putString("auth_secret_key", accessToken.getTokenSecret());
    this.editor.putString("user_name", userName);
    this.editor.commit();
  }
}
