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

  public NotificationStore(Context context)
  {
    this.database = new DatabaseHelper(context);
    this.api = new AppHelper();
    try
    {
      this.database.ensureDatabase();
    }
    catch (SQLException e)
    {
    }
  }

  public final void close()
  {
    this.database.close();
  }

  public final void deletePromotion(String user, String promotion)
  {
    // The user id is quoted and escaped as a string, while the promo id must parse as a long. A
    // null or non-numeric id throws NumberFormatException before any SQL runs.
    String userId = DatabaseUtils.sqlEscapeString(String.valueOf(user));
    long promoId = Long.parseLong(String.valueOf(promotion).trim());
    this.database.execute("DELETE FROM promotions WHERE user_id=" + userId + " AND promo_id=" + promoId);
  }

  public final void syncPromotions(String user)
  {
    SQLiteDatabase db = this.database.getReadableDatabase();
    try
    {
      String response = HttpHelper.fetchUrl(this.api.appUrl + "?action=notifications&user_id=" + user);
      JSONObject notifications = new JSONObject(response).getJSONObject("notifications");
      // Only a reply whose error field is not "1" changes the table; otherwise the stored rows are
      // left as they are.
      if (!notifications.getString("error").equals("1"))
      {
        String userId = DatabaseUtils.sqlEscapeString(String.valueOf(user));
        // All of the user's rows are deleted first, in one transaction with the inserts, so a failure
        // later in the loop leaves the rows as they were.
        db.beginTransaction();
        db.execSQL("DELETE FROM promotions WHERE user_id=" + userId);
        JSONArray items = notifications.getJSONArray("notificationsarray");
        for (int i = 0; i < items.length(); i++)
        {
          String title = items.getJSONObject(i).getString("title");
          Integer id = Integer.valueOf(items.getJSONObject(i).getInt("id"));
          String contents = items.getJSONObject(i).getString("contents");
          String dt = items.getJSONObject(i).getString("dt");
          String client = items.getJSONObject(i).getString("client");
          String img = items.getJSONObject(i).getString("img");
          // Because the rows were just cleared, this check only skips repeats within the reply:
          // ids 5, 7, 5 insert two rows and keep the first 5.
          Cursor cursor = db.rawQuery("SELECT promo_id FROM promotions WHERE user_id=" + userId + " AND promo_id=" + id, null);
          if (cursor.getCount() == 0)
            db.execSQL("INSERT INTO promotions (user_id, promo_id, title, dt, contents, client, img) VALUES (" + userId + ", " + id + ", " + DatabaseUtils.sqlEscapeString(title) + ", " + DatabaseUtils.sqlEscapeString(dt) + ", " + DatabaseUtils.sqlEscapeString(contents) + ", " + DatabaseUtils.sqlEscapeString(client) + ", " + DatabaseUtils.sqlEscapeString(img) + ")");
          cursor.close();
        }
        db.setTransactionSuccessful();
      }
    }
    catch (Exception e)
    {
    }
    if (db.inTransaction())
      db.endTransaction();
    db.close();
  }
}
