/*
 * Turns results posted by the token threads into calls on the SocialSession. A request token URL
 * opens the login dialog, a finished access step reports success, and any failure reports
 * onFailure.
 */
package com.lannevio.android.twitter;

import android.os.Handler;
import android.os.Message;

final class TwitterMessageHandler extends Handler
{
  final SocialSession owner;

  TwitterMessageHandler(SocialSession owner)
  {
    this.owner = owner;
  }

  // what: 0 on success, 1 on failure; arg1: 1 for the request token, 2 for the access token
  public final void handleMessage(Message message)
  {
    if (message.what == 1)
    {
      if (message.arg1 == 1)
        this.owner.listener.onFailure();
      else
        this.owner.listener.onFailure();
    }
    else if (message.arg1 == 1)
      this.owner.showLoginDialog((String)message.obj);
    else
      this.owner.listener.onSuccess("");
  }
}
