/*
 * Passes the login dialog's result on to the session: the callback URL goes to processToken, and a
 * failure goes straight to the session listener.
 */
package com.lannevio.android.twitter;

final class TwitterLoginCallback
implements TweetCallback
{
  final SocialSession owner;

  TwitterLoginCallback(SocialSession owner)
  {
    this.owner = owner;
  }

  public final void onFailure()
  {
    this.owner.listener.onFailure();
  }

  public final void onSuccess(String callbackUrl)
  {
    this.owner.processToken(callbackUrl);
  }
}
