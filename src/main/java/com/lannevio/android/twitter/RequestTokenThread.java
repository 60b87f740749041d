package com.lannevio.android.twitter;

import android.util.Log;

final class RequestTokenThread extends Thread
{
  final SocialSession owner;

  RequestTokenThread(SocialSession paramSocialSession)
  {
    this.owner = paramSocialSession;
  }

  public final void run()
  {
    String str = "";
    int i = 1;
    try
    {
      str = this.owner.provider.retrieveRequestToken(this.owner.consumer, "twitterapp://connect");
      i = 0;
      Log.d("TwitterApp", "Request token url " + str);
    }
    catch (Exception localException)
    {
      Log.d("TwitterApp", "Failed to get request token");
      localException.printStackTrace();
    }
    // On failure, what stays 1 and the message carries the empty string as its object.
    this.owner.handler.sendMessage(this.owner.handler.obtainMessage(i, 1, 0, str));
  }
}
