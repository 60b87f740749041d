/*
 * Fetches a user's promotion count from the app server and returns promotions.count from the JSON
 * reply, or "0" on failure.
 */
package com.lannevio.android;

import org.json.JSONObject;

public final class AccountFetcher
{
  AppHelper api;

  public final String getPromotionCount(String userId)
  {
    String count = "0";
    try
    {
      this.api = new AppHelper();
      // A random value from 0 to 999999 is appended as r, so repeated requests use differing URLs.
      int nonce = (int)(Math.random() * 1000000.0D);
      String response = HttpHelper.fetchUrl(this.api.appUrl + "?action=promocount&user_id=" + userId + "&r=" + nonce);
      count = new JSONObject(response).getJSONObject("promotions").getString("count");
    }
    catch (Exception e)
    {
      // keeps "0" when the request or the parsing fails
    }
    return count;
  }
}
