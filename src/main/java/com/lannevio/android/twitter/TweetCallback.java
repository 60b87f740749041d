/*
 * Outcome callback for Twitter steps: failure, or success with a string.
 */
package com.lannevio.android.twitter;

public abstract interface TweetCallback
{
  public abstract void onFailure();

  public abstract void onSuccess(String paramString);
}
