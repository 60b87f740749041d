/*
 * Background service that polls the server every 30 seconds for notifications addressed to the
 * stored user. onCreate starts a named Timer that runs pollTask immediately and then at a fixed
 * rate, and onDestroy cancels it. checkNotifications does the per-poll work. It reloads the user
 * id and language from default preferences and fetches the pending list. It then asks the server
 * to activate each entry, and for each one answered with OK it syncs promotions locally and posts
 * a status bar notification that opens PromotionActivity with the entry's id. Any exception ends
 * that call after logging.
 */
package com.lannevio.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lannevio.android.activities.PromotionActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTService extends Service {
	SharedPreferences preferences;
	AppHelper apiConfig;

	private Timer timer;

	String language;
	String userId;

	/**
	 * Fetches pending notifications for the stored user, activates each one
	 * and shows a status bar notification for those the server accepts.
	 */
	static void checkNotifications(TTService service) {
		try {
			service.apiConfig = new AppHelper();
			service.preferences = PreferenceManager.getDefaultSharedPreferences(service);
			// Missing preferences fall back to "nouser" and "en", so a request is still sent when
			// no user id is stored.
			service.userId = service.preferences.getString("app_userid", "nouser");
			service.language = service.preferences.getString("app_lang", "en");
			// The random r parameter makes each poll URL differ, so a cache along the way does not
			// return an earlier response.
			int random = (int) (Math.random() * 1000000);
			String response = HttpHelper.fetchUrl(service.apiConfig.appUrl
					+ "?action=notificationsservice&user_id=" + service.userId + "&r=" + random).toString();
			JSONObject notificationsElement = new JSONObject(response).getJSONObject("notifications");
			String count = notificationsElement.getString("count");
			Log.v("notification", count + " " + service.apiConfig.appUrl
					+ "?action=notificationsservice&user_id=" + service.userId + "&r=" + random);
			// count arrives as a string; a non-numeric value throws into the catch below and ends
			// this call.
			if (Integer.parseInt(count) > 0) {
				JSONArray notificationsArray = notificationsElement.getJSONArray("notificationsarray");
				Log.v("notification", "start");
				for (int i = 0; i < notificationsArray.length(); i++) {
					String title = notificationsArray.getJSONObject(i).getString("title").toString();
					Integer id = notificationsArray.getJSONObject(i).getInt("id");
					Log.v("notification", "promo: " + id);
					String activation = HttpHelper.fetchUrl(service.apiConfig.appUrl
							+ "?action=activatenotification&user_id=" + service.userId + "&id=" + id).toString();
					// Each entry is activated before anything is shown, and only a response field
					// equal to OK produces a notification; other answers skip the entry silently.
					String result = new JSONObject(activation).getString("response");
					Log.v("notification", service.apiConfig.appUrl
							+ "?action=activatenotification&user_id=" + service.userId + "&id=" + id);
					Log.v("notification", "res: " + result);
					if (result.equals("OK")) {
						Log.v("notification", "do notifiticate");
						// now is used as the notification id after an int cast, in the data URI
						// and as the displayed time.
						long now = Calendar.getInstance().getTimeInMillis();
						Bitmap largeIcon = BitmapFactory.decodeResource(service.getResources(), R.drawable.icon12);
						Intent intent = new Intent(service.getApplicationContext(), PromotionActivity.class);
						intent.putExtra("id", id.toString());
						NotificationStore repository = new NotificationStore(service);
						// The promotion store's database is closed even when syncPromotions
						// throws, and that exception still reaches the outer catch.
						try {
							repository.syncPromotions(service.userId);
						} finally {
							repository.database.close();
						}
						// a unique data uri keeps each pending intent distinct
						intent.setData(Uri.parse("content://" + now));
						// FLAG_CANCEL_CURRENT cancels a matching earlier pending intent before
						// creating this one, so the attached extras are current.
						PendingIntent contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 0,
								intent, PendingIntent.FLAG_CANCEL_CURRENT);
						((NotificationManager) service.getApplicationContext()
								.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) now,
								new NotificationCompat.Builder(service.getApplicationContext()).setWhen(now)
										.setContentText("Click to see details").setContentTitle(title)
										.setSmallIcon(R.drawable.actionbarorigigi).setAutoCancel(true)
										.setTicker(title).setLargeIcon(largeIcon).setDefaults(Notification.DEFAULT_ALL)
										.setContentIntent(contentIntent).build());
					}
				}
			}
		} catch (Exception e) {
			Log.v("notification", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private TimerTask pollTask = new NotificationPollTask(
			this);

	@Override
	public void onCreate() {
		timer = new Timer("update");
		// Delay 0 runs the first poll right away, then every 30000 ms = 30 s, with intervals
		// counted from scheduled start times rather than from when a poll finishes.
		timer.scheduleAtFixedRate(pollTask, 0, 30000);
	}

	@Override
	public void onDestroy() {
		// Cancelling stops future polls; a poll already running still finishes.
		timer.cancel();
		timer = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

}
