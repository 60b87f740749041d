/*
 * Drives the account screens under Robolectric against the test server that Host.start provides.
 * The tests type into fields, press buttons and read back dialogs, started activities,
 * preferences, server records and database rows. Each job is tried first with input that the app
 * or the server refuses, checked through refused, then with good input. submit presses a button
 * and then waits for the next dialog, so a test asks for a dialog right after the click that shows
 * it. Tests that change a server record put the old values back in a finally block.
 */
package com.lannevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannevio.android.activities.Account;
import com.lannevio.android.activities.CertificatesActivity;
import com.lannevio.android.activities.EditAccountActivity;
import com.lannevio.android.activities.ForgotPassActivity;
import com.lannevio.android.activities.Main;
import com.lannevio.android.activities.RegisterActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs: log in, register, reset password, edit account, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The seven values that stored() reads for user 1, in its key order, each followed by '|'.
	 */
	private static final String DEMO = "1|demo|1985-04-12|SI|m|en|demo@example.com|";
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = Host.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void logInOnMainStoresUserSyncsAndOpensCertificates() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		type(main, R.id.login_username_field, "demo");
		type(main, R.id.login_password_field, "wrong");
		refused(main, R.id.login_button, "Incorrect username or password!");
		assertNull(prefs.getString("app_userid", null));

		type(main, R.id.login_password_field, "demo1234");
		main.findViewById(R.id.login_button).performClick();
		// Login runs in the background, so the started activity is polled for until one appears.
		assertEquals(CertificatesActivity.class.getName(), Host.waitFor(() -> shadowOf(main).getNextStartedActivity()).getComponent().getClassName());
		assertEquals(DEMO, stored());
		// column joins the rows with commas, so "7,8" means exactly these two rows in this order.
		assertEquals("7,8", column("SELECT code_id FROM tbl_certificates WHERE user_id='1' ORDER BY code_id"));
		assertEquals("5,6", column("SELECT promo_id FROM promotions WHERE user_id='1' ORDER BY promo_id"));
		noPasswordInUrls();
	}

	@Test
	public void logInOnAccountScreenThenStoredUserIsForwarded() {
		Account account = Robolectric.buildActivity(Account.class).setup().get();
		type(account, R.id.login_username_field, "demo");
		type(account, R.id.login_password_field, "wrong");
		// This screen's refusal text differs in case from Main's; each screen is checked against
		// its own.
		refused(account, R.id.login_button, "Incorrect Username or Password!");

		type(account, R.id.login_password_field, "demo1234");
		account.findViewById(R.id.login_button).performClick();
		assertEquals(CertificatesActivity.class.getName(), Host.waitFor(() -> shadowOf(account).getNextStartedActivity()).getComponent().getClassName());
		assertEquals(DEMO, stored());
		// Polled rather than read once: column gives "" while the database can't be read yet, and
		// the sync may still be running after the next screen has started.
		Host.waitFor(() -> column("SELECT code_id FROM tbl_certificates WHERE user_id='1' ORDER BY code_id").equals("7,8"));
		Host.waitFor(() -> column("SELECT promo_id FROM promotions WHERE user_id='1' ORDER BY promo_id").equals("5,6"));
		noPasswordInUrls();

		// With the user stored the screen forwards at once (it used to look up views of a layout it never set).
		Account again = Robolectric.buildActivity(Account.class).setup().get();
		// With app_userid already stored, the screen starts CertificatesActivity during setup, so
		// the intent is there without waiting.
		assertEquals(CertificatesActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerSendsTheFormAndLeadsBackToLogin() {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(screen, R.id.register_username, "demo");
		type(screen, R.id.register_password, "carla123");
		type(screen, R.id.register_password_confirm, "carla123");
		screen.findViewById(R.id.register_dob).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so the 4 here becomes the fifth month in the dob the
		// form sends.
		picker.updateDate(1990, 4, 5);
		ok(picker);
		screen.findViewById(R.id.register_female).performClick();
		// Positions 1 and 2 end up as lang "de" and location "DE" in the record checked below.
		select(screen, R.id.register_language, 1);
		select(screen, R.id.register_country, 2);
		type(screen, R.id.register_email, "carla@example.com");
		// The first attempt uses a username that is already taken.
		refused(screen, R.id.register_button, "User with that username is already registered!");

		type(screen, R.id.register_username, "carla");
		AlertDialog done = submit(screen, R.id.register_button);
		JSONObject carla = Host.server.getUser("carla");
		// The whole server record is compared as one JSON string; the female button gives sex "F".
		assertEquals("{\"user_id\":\"" + carla.optString("user_id") + "\",\"username\":\"carla\",\"password\":\"carla123\",\"dob\":\"5.5.1990\","
				+ "\"sex\":\"F\",\"location\":\"DE\",\"lang\":\"de\",\"email\":\"carla@example.com\"}", carla.toString());
		// The success dialog's message is the new user's id.
		expect(done, "Success", carla.optString("user_id"));
		noPasswordInUrls();
		ok(done);
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetPasswordShowsSuccessThenOpensMain() {
		ForgotPassActivity screen = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		type(screen, R.id.forgot_password_email_field, "nobody@example.com");
		refused(screen, R.id.forgot_password_send_button, "This e-mail is not in our database!");

		type(screen, R.id.forgot_password_email_field, "demo@example.com");
		AlertDialog done = submit(screen, R.id.forgot_password_send_button);
		expect(done, "Success", "Reset instructions have been sent to your e-mail address!");
		// The e-mail goes in the query string, with '@' encoded as %40.
		assertTrue(last().endsWith("action=forgot_password&email=demo%40example.com"));
		ok(done);
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The wait box is gone once the reset has finished.
		assertFalse(Host.waitBoxShown());
	}

	@Test
	public void editAccountSendsChangesAndKeepsThem() throws Exception {
		// The server's live record of user 2; the copy lets the finally block restore it for later
		// tests.
		JSONObject ana = Host.server.getUser("2");
		JSONObject before = new JSONObject(ana.toString());
		try {
			EditAccountActivity screen = signInAna();
			// With no field changed yet, the screen refuses to send.
			refused(screen, R.id.editaccount_button, "Nothing to update!");

			type(screen, R.id.editaccount_password, "ana54321");
			type(screen, R.id.editaccount_password_confirm, "ana54321");
			type(screen, R.id.editaccount_email, "ana2@example.com");
			select(screen, R.id.editaccount_country, 2);
			select(screen, R.id.editaccount_language, 1);
			AlertDialog done = submit(screen, R.id.editaccount_button);
			expect(done, "Success", "Your account has been updated.");
			assertEquals("ana54321|ana2@example.com|DE|de", ana.getString("password") + "|" + ana.getString("email") + "|"
					+ ana.getString("location") + "|" + ana.getString("lang"));
			// The new e-mail, language and location are also kept in the preferences.
			assertEquals("ana2@example.com|de|DE", prefs.getString("app_email", "") + "|" + prefs.getString("app_lang", "") + "|" + prefs.getString("app_location", ""));
			noPasswordInUrls();
			// The new language takes effect: the screen opens again.
			ok(done);
			// OK opens the screen again so that the new language takes effect.
			assertEquals(EditAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			for (Iterator<String> keys = before.keys(); keys.hasNext();) {
				String key = keys.next();
				ana.put(key, before.get(key));
			}
		}
	}

	/** With the language kept (the spinner's value equals the stored one), a saved password syncs nothing and OK keeps the screen. */
	@Test
	public void editAccountKeepingTheLanguageSyncsNothing() throws Exception {
		JSONObject ana = Host.server.getUser("2");
		String password = ana.getString("password");
		try {
			EditAccountActivity screen = signInAna();
			type(screen, R.id.editaccount_password, "ana54321");
			type(screen, R.id.editaccount_password_confirm, "ana54321");
			// Requests are counted first, so only those this submit makes are compared: a single
			// updateaccount call and no sync.
			int before = Host.server.getRequests().size();
			AlertDialog done = submit(screen, R.id.editaccount_button);
			expect(done, "Success", "Your account has been updated.");
			assertEquals("[/app/user4.php?action=updateaccount]", Host.server.getRequests().subList(before, Host.server.getRequests().size()).toString());
			ok(done);
			assertNull(shadowOf(screen).getNextStartedActivity()); // the screen stays as it is
		} finally {
			ana.put("password", password);
		}
	}

	@Test
	public void signOutFromMenuAsksThenClearsUserAndOpensMain() {
		EditAccountActivity screen = signInAna();
		screen.findViewById(R.id.menuicon).performClick();
		ListView menu = (ListView) screen.findViewById(R.id.slidermenulistview);
		assertTrue(menu.isShown());
		// Position 6 of the slider menu is the log-out item; a freshly made row view is passed as
		// the clicked view.
		menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
		AlertDialog ask = Host.dialog();
		expect(ask, "Log out", "Do you really want to log out?");
		ok(ask);
		// Confirming removes the stored user id.
		assertNull(prefs.getString("app_userid", null));
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each code of RegisterTask (-5 is in the register job), PasswordResetTask and UpdateAccountTask, from the server's answers. */
	@Test
	public void refusalCodesShowTheirMessages() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_username, "dora");
		type(register, R.id.register_password, "dora1234");
		type(register, R.id.register_password_confirm, "dora1234");
		type(register, R.id.register_email, "dora@example.com");
		// No date of birth has been given yet.
		refused(register, R.id.register_button, "Incomplete data!"); // no date of birth
		// The date is typed straight into the field here instead of going through the picker.
		type(register, R.id.register_dob, "1.2.2000");
		type(register, R.id.register_email, "dora@example");
		refused(register, R.id.register_button, "E-mail address not valid!");
		type(register, R.id.register_email, "ana@example.com");
		refused(register, R.id.register_button, "User with that e-mail address is already registered!");
		type(register, R.id.register_email, "dora@example.com");
		type(register, R.id.register_username, "dor");
		refused(register, R.id.register_button, "Username and password must be at least 4 characters long!");
		type(register, R.id.register_username, "dora");
		type(register, R.id.register_password_confirm, "dora9999");
		refused(register, R.id.register_button, "Please confirm password!");
		// None of the refused attempts created the user.
		assertNull(Host.server.getUser("dora"));

		ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		refused(forgot, R.id.forgot_password_send_button, "Incomplete data!");
		type(forgot, R.id.forgot_password_email_field, "demo@example");
		refused(forgot, R.id.forgot_password_send_button, "E-mail address not valid!");

		// The stand-in's mail never fails: a server that answers -4 to the reset.
		HttpServer failing = Host.replying(new String[] { "-4" });
		try {
			ForgotPassActivity unsent = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
			type(unsent, R.id.forgot_password_email_field, "demo@example.com");
			refused(unsent, R.id.forgot_password_send_button, "There was an error sending reset message, please try again later!");
		} finally {
			Host.serverBack(failing);
		}

		EditAccountActivity edit = signInAna();
		type(edit, R.id.editaccount_password, "ana54321");
		// A password without its confirmation counts as missing data.
		refused(edit, R.id.editaccount_button, "Some data is missing. Please fill in all fields.");
		type(edit, R.id.editaccount_password, "");
		type(edit, R.id.editaccount_email, "demo@example.com");
		refused(edit, R.id.editaccount_button, "An account with this e-mail address already exists.");
		type(edit, R.id.editaccount_email, "ana@example");
		refused(edit, R.id.editaccount_button, "The e-mail address is not valid.");
		// The refused edits left the server's e-mail unchanged.
		assertEquals("ana@example.com", Host.server.getUser("2").getString("email"));
	}

	/** A server that can't be reached: each screen's result handler shows the communication error. */
	@Test
	public void unreachableServerShowsCommunicationError() throws Exception {
		// Port 0 binds a free port; once the socket is closed nothing listens there, so each
		// request fails to connect.
		ServerSocket gone = new ServerSocket(0);
		System.setProperty("lannevio.server", "http://127.0.0.1:" + gone.getLocalPort());
		gone.close();
		String error = "Error communicating with the server. Please try again.";
		refused(Robolectric.buildActivity(Main.class).setup().get(), R.id.login_button, error);
		refused(Robolectric.buildActivity(Account.class).setup().get(), R.id.login_button, error);
		refused(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.register_button, error);
		refused(Robolectric.buildActivity(ForgotPassActivity.class).setup().get(), R.id.forgot_password_send_button, error);
		refused(signInAna(), R.id.editaccount_button, error);
	}

	/**
	 * Signs user 2 in by writing its id, language, location and e-mail to the preferences, without
	 * a server login, then opens EditAccountActivity.
	 */
	private EditAccountActivity signInAna() {
		prefs.edit().putString("app_userid", "2").putString("app_lang", "en").putString("app_location", "GB")
				.putString("app_email", "ana@example.com").commit();
		return Robolectric.buildActivity(EditAccountActivity.class).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void select(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// The check holds at once; the call gives pending main-looper work, such as the selection
		// listener, its turn before the next step.
		Host.waitFor(() -> true);
	}

	private static AlertDialog submit(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// Host.dialog returns the dialog that the click brings up.
		return Host.dialog();
	}

	/** Presses the dialog's OK (its click reaches the listener through the main looper). */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
	}

	private static void refused(Activity screen, int button, String message) {
		AlertDialog dialog = submit(screen, button);
		expect(dialog, "Error", message);
		// Dismissed so that the screen can be submitted again.
		dialog.dismiss();
	}

	private static void expect(AlertDialog dialog, String title, String message) {
		// Title and message are compared as one string, so a failure shows both.
		assertEquals(title + ": " + message, shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
	}

	private String stored() {
		StringBuilder out = new StringBuilder();
		for (String key : new String[] { "app_userid", "app_username", "app_dob", "app_location", "app_sex", "app_lang", "app_email" }) {
			// A missing key shows up as "null" in its place.
			out.append(prefs.getString(key, null)).append('|');
		}
		return out.toString();
	}

	/** The passwords went in the POST form: no requested URL holds one. */
	private static void noPasswordInUrls() {
		assertTrue(Host.server.getRequests().stream().noneMatch(url -> url.contains("password=")));
	}

	private static String last() {
		// The path of the latest request made to the server.
		return Host.server.getRequests().get(Host.server.getRequests().size() - 1);
	}

	/** The first column of a query on the app's database ("" while it can't be read yet). */
	private String column(String sql) {
		StringBuilder out = new StringBuilder();
		// Flags 0 open the file read-write without creating it, so a missing database throws and
		// the method returns "". The cursor and the database are closed on every path.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("certificates.db").getPath(), null, 0);
				Cursor rows = db.rawQuery(sql, null)) {
			while (rows.moveToNext()) {
				// A comma goes before every value except the first.
				out.append(out.length() > 0 ? "," : "").append(rows.getString(0));
			}
		} catch (RuntimeException e) {
			return "";
		}
		return out.toString();
	}
}
