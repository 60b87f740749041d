/*
 * Keeps a local promotions table in step with the server's notification list for a user. The
 * constructor opens the helper and makes sure the database exists, ignoring an SQLException.
 * syncPromotions replaces the user's rows with the server copy, deletePromotion removes a single
 * row, and close releases the helper.
 */
package com.lannevio.android;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationStore
{
  AppHelper api;
  DatabaseHelper database;

  public NotificationStore(Context paramContext)
  {
    this.database = new DatabaseHelper(paramContext);
    this.api = new AppHelper();
    try
    {
      this.database.ensureDatabase();
    }
    catch (SQLException localSQLException)
    {
    }
  }

  public final void close()
  {
    this.database.close();
  }

  public final void deletePromotion(String paramString1, String paramString2)
  {
    // The user id is quoted and escaped as a string, while the promo id must parse as a long. A
    // null or non-numeric id throws NumberFormatException before any SQL runs.
    String userId = DatabaseUtils.sqlEscapeString(String.valueOf(paramString1));
    long promoId = Long.parseLong(String.valueOf(paramString2).trim());
    this.database.execute("DELETE FROM promotions WHERE user_id=" + userId + " AND promo_id=" + promoId);
  }

  public final void syncPromotions(String paramString)
  {
    SQLiteDatabase localSQLiteDatabase = this.database.getReadableDatabase();
    try
    {
      String str = HttpHelper.fetchUrl(this.api.appUrl + "?action=notifications&user_id=" + paramString).toString();
      JSONObject localJSONObject = new JSONObject(new StringBuilder(String.valueOf(str)).toString()).getJSONObject("notifications");
      // Only a reply whose error field is not "1" changes the table; otherwise the stored rows are
      // left as they are.
      if (!localJSONObject.getString("error").equals("1"))
      {
        String userId = DatabaseUtils.sqlEscapeString(String.valueOf(paramString));
        // All of the user's rows are deleted first, in one transaction with the inserts, so a failure
        // later in the loop leaves the rows as they were.
        localSQLiteDatabase.beginTransaction();
        localSQLiteDatabase.execSQL("DELETE FROM promotions WHERE user_id=" + userId);
        JSONArray localJSONArray = localJSONObject.getJSONArray("notificationsarray");
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          String title = localJSONArray.getJSONObject(i).getString("title").toString();
          Integer id = Integer.valueOf(localJSONArray.getJSONObject(i).getInt("id"));
          String contents = localJSONArray.getJSONObject(i).getString("contents").toString();
          String dt = localJSONArray.getJSONObject(i).getString("dt").toString();
          String client = localJSONArray.getJSONObject(i).getString("client").toString();
          String img = localJSONArray.getJSONObject(i).getString("img").toString();
          // Because the rows were just cleared, this check only skips repeats within the reply:
          // ids 5, 7, 5 insert two rows and keep the first 5.
          Cursor cursor = localSQLiteDatabase.rawQuery("SELECT promo_id FROM promotions WHERE user_id=" + userId + " AND promo_id=" + id, null);
          if (cursor.getCount() == 0)
            localSQLiteDatabase.execSQL("INSERT INTO promotions (user_id, promo_id, title, dt, contents, client, img) VALUES (" + userId + ", " + id + ", " + DatabaseUtils.sqlEscapeString(title) + ", " + DatabaseUtils.sqlEscapeString(dt) + ", " + DatabaseUtils.sqlEscapeString(contents) + ", " + DatabaseUtils.sqlEscapeString(client) + ", " + DatabaseUtils.sqlEscapeString(img) + ")");
          cursor.close();
        }
        localSQLiteDatabase.setTransactionSuccessful();
      }
    }
    catch (Exception localException)
    {
    }
    if (localSQLiteDatabase.inTransaction())
      localSQLiteDatabase.endTransaction();
    localSQLiteDatabase.close();
  }
}
