/*
 * Runs the certificate screens under Robolectric against the Host test server. It covers the list
 * with its pull to sync, keyword filter and warranty and expiry tabs, the certificate page with
 * its gallery, delete and QR code, and scanning by camera or NFC through ResultActivity. Helpers
 * sign a user in by writing app_userid to the preferences, start activities, and read
 * tbl_certificates through DatabaseHelper. Loading runs in the background, so results are read
 * through Host.waitFor: html waits for the page a WebView gets, and next waits for the next
 * started activity.
 */
package com.lannevio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.*;
import android.nfc.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannevio.android.activities.*;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.nio.ByteBuffer;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

/** The certificate jobs, each from its start, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CertificateJobsTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = Host.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Signing in is only this preference; no login request is made.
	 */
	void user(String id) {
		prefs.edit().putString("app_userid", id).commit();
	}

	<A extends Activity> A start(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String html(WebView web) {
		// Polls until the WebView has received HTML through loadDataWithBaseURL, then returns that
		// HTML; loading a URL doesn't count.
		return Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	static Intent next(Activity a, Class<?> type) {
		// Asserts the started screen's class and returns its intent, so the caller can start that
		// screen with it.
		Intent i = Host.waitFor(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Each row's texts joined by " / ". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Starts after the header views, so a row at index i is clicked at position i plus the
		// header count.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			// Host.texts labels each text "TextView: ". The labels are removed and the line breaks
			// become " / ".
			rows.add(Host.texts(list.getAdapter().getView(i, null, list)).replaceAll("TextView: ", "").trim().replace("\n", " / "));
		}
		return rows;
	}

	/** How many rows the database holds for the user's certificate, and their latest dt. */
	long[] stored(String userId, String codeId) {
		DatabaseHelper db = new DatabaseHelper(app);
		db.ensureDatabase();
		// codeId is placed unquoted in the SQL; with no matching rows COUNT gives 0.
		Cursor c = db.query("SELECT COUNT(*), MAX(dt) FROM tbl_certificates WHERE user_id='" + userId + "' AND code_id=" + codeId);
		c.moveToFirst();
		long[] found = { c.getLong(0), c.getLong(1) };
		c.close();
		db.close();
		return found;
	}

	void sql(String statement) {
		DatabaseHelper db = new DatabaseHelper(app);
		db.ensureDatabase();
		db.execute(statement);
		db.close();
	}

	static Intent tag(NdefRecord record) {
		// Builds the NDEF_DISCOVERED intent that an NFC tag holding this single record delivers.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { new NdefMessage(record) });
	}

	/** ResultActivity for a stored lastcode: the page it shows ("" when it opens the certificate). */
	String result(String userId, String code) {
		// clear() drops any earlier user, so a null userId means signed out; the commit lands
		// before the activity reads the preferences.
		prefs.edit().clear().putString("lastcode", code).commit();
		if (userId != null) user(userId);
		ResultActivity r = start(ResultActivity.class, new Intent());
		return html(r.findViewById(R.id.resultcode));
	}

	@Test
	public void certificatesListFiltersSyncsAndOpens() {
		user("1");
		// The count of open cursors before the screen; the same count must remain at the end.
		long cursors = Host.openCursors();
		CertificatesActivity a = start(CertificatesActivity.class, new Intent());
		ListView list = a.findViewById(R.id.certificates_list);
		TextView total = a.findViewById(R.id.cert_total);
		// Before the pull, the database holds no certificate for user 1.
		Host.waitFor(() -> total.getText().toString().equals("0 certificates"));
		// A drag from y 10 down to y 600 is the pull that syncs.
		Host.drag(list, 50, 10, 50, 600); // the pull syncs the server's certificates into the database
		// The expected total comes from the server's own list for user 1.
		int n = Host.server.getCertificateIds("1").size();
		Host.waitFor(() -> total.getText().toString().equals(n + " certificates"));
		List<String> rows = rows(list);
		// Finds the row for code 8 by its date, time, client and name.
		int sprint = rows.indexOf(rows.stream().filter(r -> r.matches("\\d\\d\\.\\d\\d\\.\\d{4} [\\d:]{8} / Sprint - Runner shoes R5")).findFirst().get());
		assertTrue(rows.toString(), rows.toString().contains(" / Acme Home - Kettle K200"));
		// Row images are fetched from the server.
		Host.waitFor(() -> Host.server.getRequests().contains("/img/shoes.png"));
		// The position is the row index plus 1 for the header.
		list.performItemClick(null, sprint + 1, 0);
		assertEquals("8", next(a, CertificateActivity.class).getStringExtra("code_id"));

		EditText keyword = a.findViewById(R.id.certificates_keyword);
		keyword.setText("sprint");
		// The keyword filter applies at once, so the total is read without waiting.
		assertEquals("1 certificates", total.getText().toString());
		assertTrue(rows(list).get(0).endsWith("Sprint - Runner shoes R5"));

		Spinner spinner = a.findViewById(R.id.certificate_spinner);
		// Tab 1 lists warranties and tab 2 lists expirations.
		spinner.setSelection(1);
		Host.waitFor(() -> rows(list).toString().contains("Warranty: 6 months / Sprint - Runner shoes R5")
				&& rows(list).toString().contains("Warranty: 24 months / Acme Home - Kettle K200"));
		keyword.setText("acme");
		assertEquals(1, rows(list).size());
		list.performItemClick(null, 1, 0);
		assertEquals("7", next(a, CertificateActivity.class).getStringExtra("code_id"));

		spinner.setSelection(2);
		Host.waitFor(() -> rows(list).toString().matches(".*Expires on: [\\d.]+, in 9 days / Sprint - Runner shoes R5.*")
				&& rows(list).toString().contains(", in more than a year / Acme Home - Kettle K200"));
		assertEquals(cursors, Host.openCursors()); // each list's query closed

		// a second list screen over the first: on every tab each keeps its own rows
		CertificatesActivity other = start(CertificatesActivity.class, new Intent());
		ListView otherList = other.findViewById(R.id.certificates_list);
		// On each tab the second screen filters to one row while the first keeps both, so the
		// screens don't share their rows.
		for (int tab = 0; tab < 3; tab++) {
			spinner.setSelection(tab);
			((Spinner) other.findViewById(R.id.certificate_spinner)).setSelection(tab);
			Host.waitFor(() -> rows(list).size() == 2 && rows(otherList).size() == 2);
			((EditText) other.findViewById(R.id.certificates_keyword)).setText("sprint");
			assertEquals(1, rows(otherList).size());
			assertEquals(2, rows(list).size());
		}
	}

	/** The sync behind the list's pull leaves no cursor or database open, and a reply that breaks off leaves the table as it was. */
	@Test
	public void certificateSyncClosesWhatItOpensAndSurvivesABrokenReply() throws Exception {
		// CloseGuard reports are counted before and after: no new one means every cursor and
		// database was closed.
		int open = ShadowCloseGuard.getErrors().size();
		CertificateRepository repository = new CertificateRepository(app);
		repository.syncCertificates("1");
		repository.close();
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		assertEquals(1, stored("1", "8")[0]);

		// A certificate entry with only a code; the sync must leave the stored row for code 8 as
		// it was.
		HttpServer broken = Host.replying(new String[] { "{\"certificates\":{\"error\":\"0\",\"certificatesarray\":[{\"code\":\"LV-1009\"}]}}" });
		try {
			repository = new CertificateRepository(app);
			repository.syncCertificates("1");
			repository.close();
			assertEquals(1, stored("1", "8")[0]);
		} finally {
			Host.serverBack(broken);
		}
	}

	@Test
	public void certificateShowsGalleryAndSignsOutOnMinus50() {
		user("1");
		CertificateActivity a = start(CertificateActivity.class, new Intent().putExtra("code_id", "7"));
		WebView web = a.findViewById(R.id.webCertificate);
		assertTrue(html(web).contains("<h2>Kettle K200</h2>"));
		// Following the /ttgallery link opens the gallery layout.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Host.server.getBaseUrl() + "/ttgallery");
		View gallery = a.findViewById(R.id.certificates_gallery_layout);
		TextView counter = a.findViewById(R.id.galleryinfotext);
		Host.swipeGallery(a, gallery, counter, 3);
		// Back closes the gallery and shows the main layout again.
		a.onBackPressed();
		assertEquals(View.GONE, gallery.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainLayout).getVisibility());

		// The server answers -50 for user 99, so the page clears the preferences and opens Main.
		user("99");
		CertificateActivity gone = start(CertificateActivity.class, new Intent().putExtra("code_id", "7"));
		next(gone, Main.class);
		assertFalse(Host.waitBoxShown());
		assertNull(prefs.getString("app_userid", null));
	}

	@Test
	public void certificateDeleteAsksThenServerAndDatabaseDropIt() {
		// "" means the result page opened the certificate instead of showing HTML.
		assertEquals("", result("2", "LV-1003")); // ana's scan saves certificate 9 on the server and here
		assertEquals(1, stored("2", "9")[0]);
		CertificateActivity a = start(CertificateActivity.class, new Intent().putExtra("code_id", "9"));
		html(a.findViewById(R.id.webCertificate));
		a.findViewById(R.id.button_thrash).performClick();
		AlertDialog ask = Host.dialog();
		assertEquals("Do you really want to delete this certificate?", shadowOf(ask).getMessage().toString());
		// Confirming drops the certificate on the server and from the database, then shows "Done".
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = Host.dialog();
		assertEquals("Done", shadowOf(done).getMessage().toString());
		assertFalse(Host.server.getCertificateIds("2").contains("9"));
		assertEquals(0, stored("2", "9")[0]);
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(a, CertificatesActivity.class);
	}

	@Test
	public void certificateQrButtonShowsTheServersCodePage() throws Exception {
		user("1");
		CertificateActivity a = start(CertificateActivity.class, new Intent().putExtra("code_id", "7"));
		a.findViewById(R.id.button_show_qr).performClick();
		Intent intent = next(a, CodeActivity.class);
		CodeActivity code = start(CodeActivity.class, intent);
		String url = shadowOf((WebView) code.findViewById(R.id.certificate_code)).getLastLoadedUrl();
		// The QR page is the server's code page for this certificate and user.
		assertEquals(Host.server.getBaseUrl() + "/app/app5.php?action=code&code_id=7&user_id=1", url);
		// The \A delimiter makes next() return the whole response body.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("LV-1001"));
		// With the preferences cleared, the code page shows the login notice instead.
		prefs.edit().clear().commit();
		CodeActivity out = start(CodeActivity.class, intent);
		assertTrue(html(out.findViewById(R.id.certificate_code)).contains("You need to be logged"));
	}

	@Test
	public void scanDecodesSendsSavesAndOpens() throws Exception {
		user("2");
		CaptureActivity capture = start(CaptureActivity.class, new Intent());
		// The capture screen binds a service when it starts.
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code is drawn at the preview size, so one matrix cell maps to one frame pixel.
		BitMatrix code = new QRCodeWriter().encode("LV-1003", BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame holds one luminance byte per pixel followed by half as many chroma bytes;
		// 640x480 gives 460800 bytes. Only the luminance part is filled.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			// i % width is x and i / width is y; a dark cell becomes 0 and a light one 255.
			frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The decoded text is stored as lastcode for ResultActivity.
		assertEquals("LV-1003", prefs.getString("lastcode", null));
		ResultActivity r = start(ResultActivity.class, next(capture, ResultActivity.class));
		assertEquals("9", next(r, CertificateActivity.class).getStringExtra("code_id"));
		assertEquals(1, stored("2", "9")[0]);
		assertTrue(Host.server.getCertificateIds("2").contains("9"));

		// Signed out, the page shows the certificate with the login prompt appended.
		String signedOut = result(null, "LV-1001");
		assertTrue(signedOut, signedOut.contains("<h2>Kettle K200</h2>") && signedOut.contains("Login to be able to save"));
		// the signed-out marker as read back from the preferences file: an equal string, not the literal
		assertTrue(result(new String("nouser"), "LV-1001").contains("Login to be able to save"));
		// For an unknown code the server's resp text is shown.
		assertTrue(result("2", "NOPE").contains("The code NOPE is not known."));
	}

	@Test
	public void nfcTagOpensTheCertificateLookedUpWithTheLocation() {
		user("2");
		Intent tag = tag(NdefRecord.createTextRecord("en", "LV-1002"));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// NFC is reported as present, but the adapter is not yet enabled.
		NfcActivity off = start(NfcActivity.class, tag); // NFC turned off
		assertEquals(app.getString(R.string.tt_nfcdisabled), ((TextView) off.findViewById(R.id.nfcwarning)).getText().toString());
		assertNull(shadowOf(off).getNextStartedActivity());

		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		NfcActivity on = start(NfcActivity.class, tag);
		assertEquals(app.getString(R.string.tt_nfcwarning), ((TextView) on.findViewById(R.id.nfcwarning)).getText().toString());
		Intent certificate = next(on, CertificateActivity.class);
		// The tag's text reaches CertificateActivity as lastcode.
		assertEquals("LV-1002", certificate.getStringExtra("lastcode"));
		CertificateActivity c = start(CertificateActivity.class, certificate);
		assertTrue(html(c.findViewById(R.id.webCertificate)).contains("<h2>Runner shoes R5</h2>"));
		// The lookup sends the coordinates LocationService holds at that moment.
		assertTrue(Host.server.getRequests().contains("/app/app5.php?code=LV-1002&userID=2&lat=" + LocationService.getLatitude() + "&lng=" + LocationService.getLongitude()));
		assertEquals(1, stored("2", "8")[0]);
	}

	@Test
	public void locationUpdatesAreWhatScansSend() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(46.0512);
		location.setLongitude(14.5061);
		// The simulated fix reaches LocationService, which later scans send.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Host.waitFor(() -> LocationService.getLatitude() == 46.0512);
		assertEquals("", result("2", "LV-1002"));
		assertTrue(Host.server.getRequests().contains("/app/app5.php?code=LV-1002&userID=2&lat=46.0512&lng=14.5061"));
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
		// The service registers for location updates when it is created.
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(service.get()));
		service.destroy(); // a destroyed service stops its updates
		assertFalse(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(service.get()));
	}

	/** Expirations by date: in N days (to 365), in more than a year, today, expired; warranties: warranty > 0 only. */
	@Test
	public void expiryTextsAndWarrantyFilter() {
		user("5");
		// Times are in seconds, and day is 86400 of them.
		long now = System.currentTimeMillis() / 1000, day = 86400;
		// Each row is name, warranty months and expiration. The extra hour keeps A at 5 whole
		// days, and F at 365, while the test runs. E has expiration 0, and only B and D have a
		// warranty.
		Object[][] rows = { { "A", 0, now + 5 * day + 3600 }, { "B", 12, now + 400 * day }, { "C", 0, now + 3600 },
				{ "D", 3, now - 2 * day }, { "E", 0, 0 }, { "F", 0, now + 365 * day + 3600 } };
		for (Object[] r : rows) {
			sql("INSERT INTO tbl_certificates (user_id, code_id, code, dt, warranty, expiration, client, img) VALUES ('5', 1, '"
					+ r[0] + "', " + now + ", " + r[1] + ", " + r[2] + ", 'x', '" + Host.server.getBaseUrl() + "/img/x.png')");
		}
		CertificatesActivity a = start(CertificatesActivity.class, new Intent());
		ListView list = a.findViewById(R.id.certificates_list);
		Spinner spinner = a.findViewById(R.id.certificate_spinner);
		spinner.setSelection(1);
		Host.waitFor(() -> rows(list).toString().contains("Warranty"));
		String warranties = rows(list).toString();
		// Only rows whose warranty is above 0 are listed.
		assertEquals(warranties, 2, rows(list).size());
		assertTrue(warranties, warranties.contains("Warranty: 12 months / x - B") && warranties.contains("Warranty: 3 months / x - D"));
		spinner.setSelection(2);
		Host.waitFor(() -> rows(list).toString().contains("Expires"));
		List<String> expirations = rows(list);
		// Ordered by expiration, soonest first; E, with expiration 0, is left out.
		String[] expected = { ", Expired! / x - D", ", Expires today! / x - C", ", in 5 days / x - A", ", in 365 days / x - F", ", in more than a year / x - B" };
		assertEquals(expirations.toString(), expected.length, expirations.size());
		for (int i = 0; i < expected.length; i++) {
			assertTrue(expirations.get(i), expirations.get(i).endsWith(expected[i]));
		}
	}

	/** Status byte: bit 7 is UTF-8/UTF-16, bits 5-0 the language length; a length past the payload is ignored. */
	@Test
	public void nfcStatusByteSelectsEncodingAndLanguageLength() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		assertEquals("LV-1001", nfcText(NdefRecord.createTextRecord("en-US", "LV-1001")));
		byte[] text = "LV-1002".getBytes("UTF-16");
		// 0x82 sets bit 7, so the text is UTF-16, and its low six bits give 2, the length of "de".
		byte[] payload = ByteBuffer.allocate(3 + text.length).put(new byte[] { (byte) 0x82, 'd', 'e' }).put(text).array();
		assertEquals("LV-1002", nfcText(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)));
		// Status 5 claims a 5-byte language in a 3-byte payload, so no activity is started.
		assertNull(nfcText(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], new byte[] { 5, 'e', 'n' })));
	}

	String nfcText(NdefRecord record) {
		// null when NfcActivity starts nothing.
		Intent next = shadowOf(start(NfcActivity.class, tag(record))).getNextStartedActivity();
		return next == null ? null : next.getStringExtra("lastcode");
	}

	/** A code scanned again (ResultActivity, or CertificateActivity's lastcode) updates its row's date, adds no row. */
	@Test
	public void scanningTheSameCodeAgainKeepsOneRow() {
		assertEquals("", result("2", "LV-1001"));
		assertEquals(1, stored("2", "7")[0]);
		// dt is reset to 0, so the rescan's update shows as dt > 0.
		sql("UPDATE tbl_certificates SET dt=0");
		assertEquals("", result("2", "LV-1001"));
		assertTrue(stored("2", "7")[0] == 1 && stored("2", "7")[1] > 0);
		sql("UPDATE tbl_certificates SET dt=0");
		// CertificateActivity started with a lastcode does the lookup itself, and its save goes
		// through the same update.
		CertificateActivity c = start(CertificateActivity.class, new Intent().putExtra("lastcode", "LV-1001"));
		html(c.findViewById(R.id.webCertificate));
		assertTrue(stored("2", "7")[0] == 1 && stored("2", "7")[1] > 0);
	}
}
