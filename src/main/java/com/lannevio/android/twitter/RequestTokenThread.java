package com.lannevio.android.twitter;

import android.util.Log;

final class RequestTokenThread extends Thread
{
  final SocialSession owner;

  RequestTokenThread(SocialSession owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    String authUrl = "";
    int what = 1;
    try
    {
      authUrl = this.owner.provider.retrieveRequestToken(this.owner.consumer, "twitterapp://connect");
      what = 0;
      Log.d("TwitterApp", "Request token url " + authUrl);
    }
    catch (Exception e)
    {
      Log.d("TwitterApp", "Failed to get request token");
      e.printStackTrace();
    }
    // On failure, what stays 1 and the message carries the empty string as its object.
    this.owner.handler.sendMessage(this.owner.handler.obtainMessage(what, 1, 0, authUrl));
  }
}
