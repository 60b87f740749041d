/*
 * Background thread that exchanges the verifier for an access token, applies the token to the
 * session, looks up the user's name and stores the token and name. It then posts the outcome with
 * arg1 set to 2.
 */
package com.lannevio.android.twitter;

import android.util.Log;

import twitter4j.auth.AccessToken;

final class AccessTokenThread extends Thread
{
  final SocialSession owner;
  private final String verifier;

  AccessTokenThread(SocialSession owner, String verifier)
  {
    this.owner = owner;
    this.verifier = verifier;
  }

  public final void run()
  {
    // what stays 1 unless every step below succeeds. A failure in the name lookup still reports
    // failure, even though the session already holds the token.
    int what = 1;
    try
    {
      this.owner.provider.retrieveAccessToken(this.owner.consumer, this.verifier);
      // The token and secret are read from the consumer after the exchange, so this line must
      // follow retrieveAccessToken.
      this.owner.accessToken = new AccessToken(this.owner.consumer.getToken(), this.owner.consumer.getTokenSecret());
      this.owner.configureToken();
      String userName = this.owner.twitter.verifyCredentials().getName();
      this.owner.tokenStore.saveSession(this.owner.accessToken, userName);
      what = 0;
    }
    catch (Exception e)
    {
      Log.d("TwitterApp", "Error getting access token");
      e.printStackTrace();
    }
    this.owner.handler.sendMessage(this.owner.handler.obtainMessage(what, 2, 0));
  }
}
