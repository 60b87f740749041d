package com.lannevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.activities.CodeActivity;
import com.lannevio.android.activities.Main;
import com.lannevio.android.activities.PromotionActivity;
import com.lannevio.android.activities.PromotionsActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The promotions list, a promotion, its code, its deletion and the notification poll, and the sync and delete rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {
	private Application app;

	@Before
	public void setUp() {
		app = Host.start();
	}

	/** The list: rows from the database, the total, the keyword filter, a pull that syncs with the server, a tap that opens. */
	@Test
	public void promotionsListShowsFiltersReloadsAndOpens() throws Exception {
		signIn("1");
		long cursors = Host.openCursors();
		PromotionsActivity screen = Robolectric.buildActivity(PromotionsActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.specials_list);
		TextView total = screen.findViewById(R.id.promotions_total);
		Host.waitFor(() -> total.getText().toString().equals("2 notifications"));
		assertEquals("TextView: Spring sale\nTextView: Acme Home - 2024-03-01\n", Host.texts(row(list, 0)));
		assertEquals("TextView: Running club\nTextView: Sprint - 2024-03-05\n", Host.texts(row(list, 1)));
		Host.waitFor(() -> Host.server.getRequests().contains("/img/sale.png"));

		EditText keyword = screen.findViewById(R.id.specials_keyword);
		for (String[] match : new String[][] { { "CLUB", "Running club" }, { "acme", "Spring sale" }, { "03-05", "Running club" },
				{ "kettles", "Spring sale" } }) {
			keyword.setText(match[0]);
			assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
			assertTrue(Host.texts(row(list, 0)).contains(match[1]));
		}
		keyword.setText("");

		Host.server.addNotification(notification("1", 12).put("activated", true));
		try {
			Host.drag(list, 50, 5, 50, 400);
			Host.waitFor(() -> total.getText().toString().equals("3 notifications"));
			assertTrue(Host.texts(row(list, 2)).contains("Offer 12"));
			assertEquals(cursors, Host.openCursors()); // each load's query closed
		} finally {
			HttpHelper.fetchUrl(new AppHelper().appUrl + "?action=deletenotification&user_id=1&id=12");
		}

		shadowOf(app).clearNextStartedActivities();
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PromotionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("id"));

		// the loads of onCreate and of the service connection both under way, and a keyword typed before either ends
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		PromotionsActivity early = Robolectric.buildActivity(PromotionsActivity.class).setup().get();
		((EditText) early.findViewById(R.id.specials_keyword)).setText("club");
		assertEquals(2, loads.size());
		loads.forEach(Runnable::run);
		Host.waitFor(() -> !Host.waitBoxShown());
	}

	/** A promotion: the server's page, the QR button by hascode, the gallery, and -50 signing out. */
	@Test
	public void promotionShowsPageCodeButtonGalleryAndSignsOut() {
		signIn("1");
		PromotionActivity promo = open("5");
		WebView web = promo.findViewById(R.id.promo_webCertificate);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<h2>Spring sale</h2>"));
		assertEquals(View.VISIBLE, promo.findViewById(R.id.promo_button_show_qr).getVisibility());

		// a tap on the page's gallery link
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.replaceAll("(?s).*href=\"([^\"]*ttgallery)\".*", "$1"));
		View gallery = promo.findViewById(R.id.promotion_gallery_layout);
		TextView counter = promo.findViewById(R.id.promotion_galleryinfotext);
		Host.swipeGallery(promo, gallery, counter, 2);
		promo.onBackPressed();
		assertEquals(View.GONE, gallery.getVisibility());

		assertEquals(View.INVISIBLE, open("6").findViewById(R.id.promo_button_show_qr).getVisibility());

		signIn("99");
		open("5");
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Host.waitBoxShown());
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(app).getString("app_userid", null));
	}

	/** The QR button of a promotion opens the server's promocode page for it and the user. */
	@Test
	public void codeButtonShowsPromotionCode() {
		signIn("1");
		PromotionActivity promo = open("5");
		shadowOf(app).clearNextStartedActivities();
		promo.findViewById(R.id.promo_button_show_qr).performClick();
		Intent intent = Host.waitFor(() -> shadowOf(app).getNextStartedActivity());
		CodeActivity code = Robolectric.buildActivity(CodeActivity.class, intent).setup().get();
		String url = shadowOf((WebView) code.findViewById(R.id.certificate_code)).getLastLoadedUrl();
		assertEquals(new AppHelper().appUrl + "?action=promocode&id=5&user_id=1", url);
		assertTrue(HttpHelper.fetchUrl(url).contains("SPRING-20"));
	}

	/** Deleting a promotion, and its error branch: delete asks, the server and the database drop it, "done" opens the list. */
	@Test
	public void deletePromotionDropsItOrKeepsItOnRefusal() throws Exception {
		String user = newUser("promodel", 40, 41);
		signIn(user);
		PromotionActivity promo = open("40");
		promo.findViewById(R.id.promo_button_thrash).performClick();
		AlertDialog ask = Host.dialog();
		assertEquals("Do you really want to delete this notification?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = Host.dialogAfter(ask);
		assertEquals("Done", shadowOf(done).getMessage().toString());
		assertEquals(Arrays.asList("41"), new ArrayList<>(Host.server.getNotifications(user).keySet()));
		assertEquals(Arrays.asList("41 Offer 41"), rows(user));
		shadowOf(app).clearNextStartedActivities();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent list = Host.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(PromotionsActivity.class.getName(), list.getComponent().getClassName());

		// gone from the server already (deleted elsewhere): the server refuses, the stored row stays
		HttpHelper.fetchUrl(new AppHelper().appUrl + "?action=deletenotification&user_id=" + user + "&id=41");
		PromotionActivity stale = open("41");
		stale.findViewById(R.id.promo_button_thrash).performClick();
		AlertDialog ask2 = Host.dialog();
		ask2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog error = Host.dialogAfter(ask2);
		assertEquals("Error", shadowOf(error).getMessage().toString());
		assertEquals(Arrays.asList("41 Offer 41"), rows(user));
	}

	/** TTService's poll activates a new notification, syncs it and posts it, once. */
	@Test
	public void serviceActivatesSyncsAndPostsNewNotificationOnce() throws Exception {
		String user = newUser("promosvc", 42);
		Host.server.addNotification(notification(user, 43).put("activated", false));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_userid", user).commit();
		ServiceController<TTService> service = Robolectric.buildService(TTService.class).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = Host.waitFor(() -> shadowOf(manager).size() == 1 ? shadowOf(manager).getAllNotifications().get(0) : null);
		assertEquals("Offer 43", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("43", intent.getStringExtra("id"));
		assertEquals(true, Host.server.getNotifications(user).get("43"));
		assertEquals(Arrays.asList("42 Offer 42", "43 Offer 43"), rows(user));

		// the timer's next run (30 s on) finds nothing new and posts nothing
		((TimerTask) ReflectionHelpers.getField(service.get(), "pollTask")).run();
		assertEquals(1, shadowOf(manager).size());
		service.destroy();
	}

	/** Sync rules: repeated ids keep the first and leave no cursor open; an error reply, a reply that breaks off or an unreachable server leaves the table as it was. */
	@Test
	public void syncKeepsFirstOfRepeatsAndSurvivesFailures() throws Exception {
		String user = newUser("promosync", 44, 45);
		Host.server.addNotification(notification(user, 44).put("title", "Repeat 44"));
		int open = ShadowCloseGuard.getErrors().size();
		signIn(user);
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		assertEquals(Arrays.asList("44 Offer 44", "45 Offer 45"), rows(user));

		String[] reply = { "{\"notifications\":{\"error\":\"1\"}}" };
		HttpServer failing = Host.replying(reply);
		try {
			signIn(user);
			assertEquals(Arrays.asList("44 Offer 44", "45 Offer 45"), rows(user));
			reply[0] = "{\"notifications\":{\"error\":\"0\",\"notificationsarray\":[" + notification(user, 46) + ",{\"id\":\"47\"}]}}"; // breaks off
			signIn(user);
			assertEquals(Arrays.asList("44 Offer 44", "45 Offer 45"), rows(user));
			failing.stop(0);
			signIn(user);
			assertEquals(Arrays.asList("44 Offer 44", "45 Offer 45"), rows(user));
		} finally {
			Host.serverBack(failing);
		}
	}

	/** Stores the user as login does and syncs their notifications into the database as login does. */
	private void signIn(String userId) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_userid", userId).putString("app_lang", "en").commit();
		NotificationStore store = new NotificationStore(app);
		store.syncPromotions(userId);
		store.close();
	}

	/** A new user of the server with these activated notifications, so that changes touch no other test's user. */
	private String newUser(String name, int... ids) throws Exception {
		String user = HttpHelper.fetchUrl(new AppHelper().userUrl + "?action=register&username=" + name + "&password=pass1&password_confirm=pass1"
				+ "&dob=2000-01-01&sex=f&lang=en&country=SI&email=" + name + "@example.com").trim();
		for (int id : ids) {
			Host.server.addNotification(notification(user, id).put("activated", true));
		}
		return user;
	}

	private static JSONObject notification(String user, int id) throws Exception {
		return new JSONObject("{title:'Offer " + id + "',name:'Shop',contents:'Deal',dt:'2024-04-01',client:'Shop',img:'{base}/img/deal.png',"
				+ "image:'{base}/img/deal.png',message:'Deal',desc:'A deal',code:'',gallery:[]}").put("id", String.valueOf(id)).put("user_id", user);
	}

	/** PromotionActivity for this id, as the list opens it, once its page has loaded. */
	private PromotionActivity open(String id) {
		shadowOf(app).clearNextStartedActivities();
		PromotionActivity promo = Robolectric.buildActivity(PromotionActivity.class,
				new Intent(app, PromotionActivity.class).putExtra("id", id)).setup().get();
		WebView web = promo.findViewById(R.id.promo_webCertificate);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || shadowOf(app).peekNextStartedActivity() != null);
		return promo;
	}

	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private List<String> rows(String userId) {
		DatabaseHelper db = new DatabaseHelper(app);
		db.ensureDatabase();
		Cursor cursor = db.query("SELECT promo_id || ' ' || title FROM promotions WHERE user_id='" + userId + "'");
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return rows;
	}
}
