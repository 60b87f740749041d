/*
 * Outcome callback for Twitter steps: failure, or success with a string.
 */
package com.lannevio.android.twitter;

public interface TweetCallback
{
  void onFailure();

  void onSuccess(String result);
}
