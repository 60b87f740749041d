/*
 * Robolectric tests of the start with user 1 already stored, the about screen, the sliding menu
 * and its log-out confirmation, NotifyService's toasts, notification and counter, the scan
 * launcher entry, and the start, stop and restart of each screen. Most tests begin with signIn,
 * which writes the user into the default preferences after Host.start. started pops the next
 * activity the application was asked to start and gives its class name, and ids reads one integer
 * column for user 1 from the app's SQLite database.
 */
package com.lannevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.activities.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The start with a stored user, the about screen, the sliding menu and sign-out, the counter service, the screens' life cycle and the `scan` activity. */
@RunWith(RobolectricTestRunner.class)
public class StartupMenuJobsTest {

	private static Application signIn() {
		Application app = Host.start();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_userid", "1")
				.putString("app_username", "demo").putString("app_lang", "en").commit();
		return app;
	}

	private static String started(Application app) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start,
		// and null once none is left.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String ids(SQLiteDatabase db, String sql) {
		StringBuilder out = new StringBuilder();
		// The single ? is bound to user id 1, and the first column's integers are joined with
		// spaces, e.g. "7 8".
		Cursor cursor = db.rawQuery(sql, new String[] { "1" });
		while (cursor.moveToNext()) {
			out.append(cursor.getInt(0)).append(' ');
		}
		cursor.close();
		return out.toString().trim();
	}

	@Test
	public void startWithStoredUserSyncsAndOpensCertificates() {
		Application app = signIn();
		Robolectric.buildActivity(StartupActivity.class).setup();
		Intent home = shadowOf(app).getNextStartedActivity();
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals("LanneVio  v1.0", ((TextView) homeActivity.findViewById(R.id.home_version)).getText().toString());

		// The home screen opens the next screen only after setup returns, so the test waits until
		// started gives a class name.
		String next = Host.waitFor(() -> started(app));
		assertEquals(CertificatesActivity.class.getName(), next);
		assertTrue(homeActivity.isFinishing());
		// Opened read-only once the start has run; certificates 7 and 8 and promotions 5 and 6 for
		// user 1 show that the stored user's data reached the database.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("certificates.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("7 8", ids(db, "SELECT code_id FROM tbl_certificates WHERE user_id=? ORDER BY code_id"));
		assertEquals("5 6", ids(db, "SELECT promo_id FROM promotions WHERE user_id=? ORDER BY promo_id"));
		db.close();
	}

	@Test
	public void menuOpensClosesAndEachItemOpensItsScreen() {
		Application app = signIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ListView menu = (ListView) about.findViewById(R.id.slidermenulistview);
		View menuIcon = about.findViewById(R.id.menuicon);
		// The menu starts hidden, and the menu icon toggles it; the same icon hides it again at
		// the end.
		assertFalse(menu.isShown());
		menuIcon.performClick();
		assertTrue(menu.isShown());

		String[][] items = { { "Scan", CaptureActivity.class.getName() }, { "NFC", NfcActivity.class.getName() },
				{ "Certificates", CertificatesActivity.class.getName() }, { "Notifications", PromotionsActivity.class.getName() },
				{ "Account", EditAccountActivity.class.getName() }, { "About", AboutActivity.class.getName() } };
		// Six screen rows plus a seventh, Log out; each row is built by the adapter and clicked in
		// turn, and its label also serves as the assertion message.
		assertEquals(7, menu.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			String label = ((TextView) row.findViewById(R.id.name)).getText().toString();
			menu.performItemClick(row, i, i);
			if (i < items.length) {
				assertEquals(items[i][0], label);
				assertEquals(label, items[i][1], started(app));
			} else {
				assertEquals("Log out", label);
				// Log out only asks first: no screen starts, and user 1 stays stored while the
				// dialog is unanswered.
				AlertDialog dialog = Host.dialog();
				assertEquals("Do you really want to log out?", shadowOf(dialog).getMessage().toString());
				assertNull(started(app));
				assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("app_userid", null));
			}
		}
		menuIcon.performClick();
		assertFalse(menu.isShown());
	}

	@Test
	public void aboutShowsWelcomeAndScanIconForSignedInUserOnly() {
		Application app = signIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// data is the HTML last passed to loadDataWithBaseURL.
		String html = shadowOf((WebView) about.findViewById(R.id.webAbout)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Welcome to hilarious world of Origigi!"));
		assertFalse(html, html.contains("EULA"));
		View scanIcon = about.findViewById(R.id.scanicon);
		assertEquals(View.VISIBLE, scanIcon.getVisibility());
		scanIcon.performClick();
		assertEquals(CaptureActivity.class.getName(), Host.waitFor(() -> started(app)));

		// With the preferences cleared there is no signed-in user, and a new about screen hides
		// the scan icon.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(View.INVISIBLE, about.findViewById(R.id.scanicon).getVisibility());
	}

	@Test
	public void notifyServiceCountsAndReportsOnDestroy() {
		Application app = Host.start();
		ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create();
		String created = ShadowToast.getTextOfLatestToast();
		assertTrue(created, created.startsWith("Service created at "));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id R.string.service_started, and its content intent
		// must open Main.
		Notification notification = shadowOf(manager).getNotification(R.string.service_started);
		assertEquals("Notification service started", notification.tickerText.toString());
		assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		NotifyService service = controller.get();
		// counter is a field of the service that grows while it runs; the test waits for 2 before
		// destroying it.
		Host.waitFor(() -> service.counter >= 2);
		controller.destroy();
		// The destroy toast carries a time and the counter; the counter must be at least 2, and
		// the time must differ from the creation time.
		Matcher toast = Pattern.compile("Service destroyed at (.*); counter is at: (\\d+)").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast(), toast.matches());
		assertTrue(Long.parseLong(toast.group(2)) >= 2);
		assertNotEquals(created.substring("Service created at ".length()), toast.group(1)); // two ticks are a second apart
	}

	@Test
	public void scanLauncherEntryOpensScanner() {
		Application app = Host.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Lists this package's launcher entries and picks the one for the scan class; get() fails
		// the test if there is none.
		ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).stream()
				.filter(info -> info.activityInfo.name.equals(scan.class.getName())).findFirst().get();
		assertEquals("Scan", entry.loadLabel(app.getPackageManager()).toString());
		Robolectric.buildActivity(scan.class, launcher.setClassName(app, entry.activityInfo.name)).setup();
		assertEquals(CaptureActivity.class.getName(), started(app));
	}

	/** Every screen: the base onStart runs, a stop before LocationService connects, and the screen state still heard after a restart. */
	@Test
	public void screensStartStopBeforeTheServiceAndRestart() {
		Application app = signIn();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationService.class)); // never connects
		List<Object> started = new ArrayList<>();
		// A dynamic proxy implements ActivityLifecycleCallbacks and records only
		// onActivityStarted, so each screen's start can be checked; every other callback returns
		// null.
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onActivityStarted")) started.add(args[0].getClass());
					return null;
				}));
		// One intent serves every screen: code_id 7 and id 5 are the extras the certificate and
		// promotion screens read.
		Intent intent = new Intent().putExtra("code_id", "7").putExtra("id", "5");
		for (Class<? extends Activity> type : Arrays.asList(AboutActivity.class, Account.class, CaptureActivity.class, CertificateActivity.class,
				CertificatesActivity.class, CodeActivity.class, EditAccountActivity.class, ForgotPassActivity.class, HomeActivity.class,
				Main.class, NfcActivity.class, PromotionActivity.class, PromotionsActivity.class, RegisterActivity.class, ResultActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			// remove both checks that onActivityStarted was reported for this type and clears that
			// entry before the next screen.
			assertTrue(type.getSimpleName(), started.remove(type));
			screen.pause().stop(); // no screen of the app in front
			screen.restart().start().resume();
			ScreenReceiver.screenOff = false;
			// The flag is reset first, and the main looper is idled so the broadcast has been
			// delivered before the check.
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(type.getSimpleName(), ScreenReceiver.screenOff || type == NfcActivity.class); // NfcActivity registers none
			ScreenReceiver.screenOff = false;
			screen.pause().stop().destroy();
		}

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastcode", new String("")).commit(); // as read back from the file
		// An empty lastcode must give "Invalid code!"; new String makes it an object distinct from
		// the literal, so only a value comparison sees it as empty.
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
		assertEquals("Invalid code!", shadowOf((WebView) result.findViewById(R.id.resultcode)).getLastLoadDataWithBaseURL().data);
	}
}
