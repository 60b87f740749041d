/*
 * Fetches a user's promotion count from the app server and returns promotions.count from the JSON
 * reply, or "0" on failure.
 */
package com.lannevio.android;

import org.json.JSONObject;

public final class AccountFetcher
{
  AppHelper api;

  public final String getPromotionCount(String paramString)
  {
    String str = "0";
    try
    {
      this.api = new AppHelper();
      // A random value from 0 to 999999 is appended as r, so repeated requests use differing URLs.
      int i = (int)(Math.random() * 1000000.0D);
      String localString = HttpHelper.fetchUrl(this.api.appUrl + "?action=promocount&user_id=" + paramString + "&r=" + i).toString();
      str = new JSONObject(localString).getJSONObject("promotions").getString("count");
    }
    catch (Exception localException)
    {
      // keeps "0" when the request or the parsing fails
    }
    return str;
  }
}
