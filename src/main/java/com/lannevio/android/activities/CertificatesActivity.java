/*
 * Lists the signed-in user's saved certificates from the local table tbl_certificates in one
 * pull-to-refresh list, which can show all entries, only those with a warranty, or only those with
 * an expiration. Each get method queries the database and builds item objects. Each load method
 * hands its work to a task object. Each static show method takes a finished list and installs an
 * adapter, the count text and a click listener on the shared list view. onCreate applies the
 * stored language before inflating the layout and sends the user to Main when no user id is
 * stored. The activity binds LocationService in onStart and releases it in onStop or onDestroy,
 * and the bound flag keeps that release from running twice.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.android.AccountFetcher;
import com.lannevio.android.AccountManager;
import com.lannevio.android.CertificateAdapter;
import com.lannevio.android.CertificateItem;
import com.lannevio.android.CertificateRepository;
import com.lannevio.android.CodeItem;
import com.lannevio.android.DatabaseHelper;
import com.lannevio.android.ExpirationAdapter;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.PromoItem;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;
import com.lannevio.android.WarrantyAdapter;

import eu.erikw.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CertificatesActivity extends Activity {
	String userId;
	String language;
	SharedPreferences preferences;
	WarrantyAdapter warrantyAdapter;
	CertificateAdapter certificateAdapter;
	ExpirationAdapter expirationAdapter;
	String userCode = "0";
	DatabaseHelper databaseHelper;
	Context appContext;
	ImageView scanIcon;
	PullToRefreshListView certificatesList = null;
	Spinner certificateSpinner = null;
	int selectedFilter = 0;
	EditText keywordInput = null;

	ArrayList<CertificateItem> certificates;
	ArrayList<PromoItem> warranties;
	ArrayList<CodeItem> expirations;

	BroadcastReceiver screenReceiver;

	TextView totalCountView;

	Context selfContext = this;

	AccountManager settings;

	CertificateRepository dataLoader;
	LocationService locationService;

	/**
	 * Set as soon as bindService is called and cleared on unbind, so that unbindService, which
	 * throws for a connection that is not registered, only runs for a live binding.
	 */
	Boolean bound = false;

	/**
	 * Both onStop and onDestroy may call this, so clearing the flag makes the second call do
	 * nothing.
	 */
	private void unbindLocationService() {
		if (bound) {

			unbindService(serviceConnection);

			bound = false;
		}

	}

	private ServiceConnection serviceConnection = new CertificatesServiceConnection(this);

	/**
	 * Passes the id as a string extra "code_id". If starting the activity fails, a long toast
	 * shows the error text and the id, and the app does not crash.
	 */
	static void openCertificate(CertificatesActivity activity, Integer codeId) {
		try {
			Intent intent = new Intent(activity.getApplicationContext(), CertificateActivity.class);
			intent.putExtra("code_id", codeId.toString());
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, e.toString() + "-" + codeId, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The three show methods share one list view, so each call replaces the previous adapter and
	 * listener. A list of 3 items sets the count text to "3 " followed by the count string. These
	 * methods touch views, so they must run on the main thread.
	 */
	static void showCertificates(CertificatesActivity activity, ArrayList list) {
		activity.certificateAdapter = new CertificateAdapter(activity, list);
		activity.certificatesList.setAdapter(activity.certificateAdapter);
		activity.totalCountView
				.setText(list.size() + " " + activity.getString(R.string.tt_certificates_count));
		// The listener is swapped together with the adapter so that a click reads an item of the
		// type the adapter holds.
		activity.certificatesList.setOnItemClickListener(new CertificateItemClickListener(activity));
	}

	final void loadCertificates() {
		new CertificatesLoadTask(this, (byte) 0).execute(new ArrayList[0]);

	}

	static void showWarranties(CertificatesActivity activity, ArrayList list) {
		activity.warrantyAdapter = new WarrantyAdapter(activity, list);
		activity.certificatesList.setAdapter(activity.warrantyAdapter);
		activity.totalCountView
				.setText(list.size() + " " + activity.getString(R.string.tt_certificates_count));
		activity.certificatesList.setOnItemClickListener(new PromoItemClickListener(activity));
	}

	/**
	 * Returns all of the user's rows, newest first. An exception stops the read, and the items
	 * gathered so far are returned, so the caller may get an empty list but never null. Each call
	 * replaces the shared databaseHelper field.
	 */
	final ArrayList<CertificateItem> getCertificates() {
		ArrayList<CertificateItem> certificateItems = new ArrayList<CertificateItem>();
		CertificateItem certificate = new CertificateItem();
		try {
			databaseHelper = new DatabaseHelper(this);
			try {
				databaseHelper.ensureDatabase();
				Cursor cursor = databaseHelper
						.query("SELECT code_id, dt, code, client, img FROM tbl_certificates WHERE user_id="
								+ DatabaseUtils.sqlEscapeString(userId) + " ORDER BY dt DESC");

				if (cursor.moveToFirst()) {
					do {
						// The dt column holds seconds and Date expects milliseconds, so 86400
						// becomes 86400000.
						Long dateTime = cursor.getLong(1) * 1000;
						Date date = new Date(dateTime);
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
						String dateStr = dateFormat.format(date);
						certificate = new CertificateItem();
						// code_id is read as text and parsed. A non-numeric value throws out of
						// the loop into the outer catch, and the items added before it are kept.
						certificate.setCodeId(Integer.parseInt(cursor.getString(0)));
						// The item's name is its formatted save time, not a title.
						certificate.setName(dateStr);
						certificate.setCode(cursor.getString(2));
						certificate.setClient(cursor.getString(3));
						certificate.setImageUrl(cursor.getString(4));
						certificateItems.add(certificate);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (SQLException sqle) {

			}
			databaseHelper.close();

		} catch (Exception e) {

		}
		return certificateItems;
	}

	static void showExpirations(CertificatesActivity activity, ArrayList list) {
		activity.expirationAdapter = new ExpirationAdapter(activity, list);
		activity.certificatesList.setAdapter(activity.expirationAdapter);
		activity.totalCountView
				.setText(list.size() + " " + activity.getString(R.string.tt_certificates_count));
		activity.certificatesList.setOnItemClickListener(new CodeItemClickListener(activity));
	}

	/**
	 * Same read pattern as getCertificates, limited to rows with warranty>0.
	 */
	final ArrayList<PromoItem> getWarranties() {
		ArrayList<PromoItem> warranties = new ArrayList<PromoItem>();
		PromoItem warranty = new PromoItem();
		try {
			databaseHelper = new DatabaseHelper(this);
			try {
				databaseHelper.ensureDatabase();
				Cursor cursor = databaseHelper.query(
						"SELECT code_id, dt, code, warranty, client, img FROM tbl_certificates WHERE user_id="
								+ DatabaseUtils.sqlEscapeString(userId) + " AND warranty>0 ORDER BY dt DESC");

				if (cursor.moveToFirst()) {
					do {
						Long dateTime = cursor.getLong(1) * 1000;
						Date date = new Date(dateTime);
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
						String dateStr = dateFormat.format(date);
						warranty = new PromoItem();
						warranty.setCodeId(Integer.parseInt(cursor.getString(0)));
						warranty.setTitle(dateStr);
						warranty.setCode(cursor.getString(2));
						// A warranty value of 12 gives contents such as "<warranty label>: 12
						// <months label>". The number is shown as stored, with no conversion.
						warranty.setContents(getString(R.string.tt_warranty) + ": " + cursor.getString(3) + " "
								+ getString(R.string.tt_months));
						warranty.setClient(cursor.getString(4));
						warranty.setImageUrl(cursor.getString(5));
						warranties.add(warranty);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (SQLException sqle) {

			}
			databaseHelper.close();

		} catch (Exception e) {

		}

		return warranties;
	}

	static void loadWarranties(CertificatesActivity activity) {
		new WarrantiesLoadTask(activity, (byte) 0).execute(new ArrayList[0]);
	}

	/**
	 * Only rows with expiration>0 are read, ordered by expiration ascending so the soonest date
	 * comes first. Like dt, expiration holds seconds.
	 */
	final ArrayList<CodeItem> getExpirations() {
		ArrayList<CodeItem> expirations = new ArrayList<CodeItem>();
		CodeItem expiration = new CodeItem();
		try {
			databaseHelper = new DatabaseHelper(this);
			try {
				databaseHelper.ensureDatabase();
				Cursor cursor = databaseHelper
						.query("SELECT code_id, dt, code, expiration, client, img FROM tbl_certificates WHERE user_id="
								+ DatabaseUtils.sqlEscapeString(userId) + " AND expiration>0 ORDER BY expiration");

				if (cursor.moveToFirst()) {
					do {
						Long dateTime = cursor.getLong(1) * 1000;
						Long expirationDateTime = cursor.getLong(3) * 1000;
						Date exDate = new Date(expirationDateTime);
						Date date = new Date(dateTime);
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
						String expirationDate = dateFormat.format(exDate);
						dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
						String dateStr = dateFormat.format(date);
						Date currentTime = Calendar.getInstance().getTime();
						Long diff = expirationDateTime - currentTime.getTime();
						// The division truncates toward zero. An expiration 36 hours ahead gives
						// 1, and both 20 hours ahead and 20 hours past give 0. A value only
						// becomes negative after a full day has passed.
						Integer diffInDays = (int) (diff / 1000 / 60 / 60 / 24);
						String expirationString = getString(R.string.tt_in) + " " + diffInDays.toString() + " "
								+ getString(R.string.tt_days);
						// The three conditions cannot overlap, so the order of these checks does
						// not change the text chosen. More than 365 days gives the "more than a
						// year" string.
						if (diffInDays > 365) {
							expirationString = getString(R.string.tt_inmorethenayear);

						}
						if (diffInDays < 0) {
							expirationString = getString(R.string.tt_expired) + "!";

						}
						if (diffInDays == 0) {
							expirationString = getString(R.string.tt_expirestoday) + "!";

						}
						expiration = new CodeItem();
						expiration.setCodeId(Integer.parseInt(cursor.getString(0)));
						expiration.setName(dateStr);
						expiration.setCode(cursor.getString(2));
						expiration.setContents(
								getString(R.string.tt_expireson) + ": " + expirationDate + ", " + expirationString);
						// The raw day count is kept next to the text for later use by other code.
						expiration.setDaysLeft(diffInDays);
						expiration.setClient(cursor.getString(4));
						expiration.setImageUrl(cursor.getString(5));

						expirations.add(expiration);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (SQLException sqle) {

			}
			databaseHelper.close();

		} catch (Exception e) {

		}
		return expirations;

	}

	static void loadExpirations(CertificatesActivity activity) {
		new ExpirationsLoadTask(activity, (byte) 0).execute(new ArrayList[0]);
	}

	static void startSync(CertificatesActivity activity) {
		new CertificatesSyncTask(activity, (byte) 0).execute(new String[0]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this;

		settings = new AccountManager(appContext);

		ForegroundTracker.setForeground(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// "nouser" is the marker for no stored login. Both the redirect below and the promotion
		// lookup test for it.
		userId = preferences.getString("app_userid", "nouser");
		language = preferences.getString("app_lang", "en");

		// The locale is applied before setContentView so that the inflated layout and later
		// getString calls use the chosen language.
		Locale locale = new Locale(language.toLowerCase());
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.certificates);

		final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenReceiver();

		// Registered here and unregistered in onDestroy inside a try, so a failed unregister does
		// not stop the unbind that follows.
		registerReceiver(screenReceiver, screenFilter);
		certificatesList = (PullToRefreshListView) findViewById(R.id.certificates_list);

		certificatesList.setTextFilterEnabled(true);
		certificatesList.setCacheColorHint(Color.WHITE);
		certificatesList.setVerticalFadingEdgeEnabled(false);
		certificatesList.setOnRefreshListener(new CertificatesRefreshListener(this));

		// The activity is not finished after the redirect, so the rest of onCreate still runs.
		if ("nouser".equals(userId)) {
			Intent intent = new Intent(this, com.lannevio.android.activities.Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			loadCertificates();

		}

		SlidingMenuClass sm = new SlidingMenuClass();
		sm.activity = this;
		sm.context = appContext;
		sm.setupMenu();

		scanIcon = (ImageView) findViewById(R.id.scanicon);

		scanIcon.setOnClickListener(new CaptureClickListener(this));

		if (!"nouser".equals(userId)) {
			userCode = new AccountFetcher().getPromotionCount(userId);
		}

		keywordInput = (EditText) findViewById(R.id.certificates_keyword);
		keywordInput.addTextChangedListener(new SearchTextWatcher(this));

		findViewById(R.id.mainLayout).requestFocus();

		certificateSpinner = (Spinner) findViewById(R.id.certificate_spinner);
		certificateSpinner.setOnItemSelectedListener(new TabSelectedListener(this));

		totalCountView = (TextView) findViewById(R.id.cert_total);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {

		}

		unbindLocationService();
	}

	@Override
	protected void onPause() {

		// Location updates stop on pause only while ScreenReceiver.screenOff is set. An ordinary
		// pause leaves them running.
		if (ScreenReceiver.screenOff) {
			if (locationService != null) {
				locationService.stopUpdates();
			}
		}

		super.onPause();

		ForegroundTracker.setForeground(false);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ForegroundTracker.setForeground(true);
		Log.v("certificates", "binding");
		// bound is set whatever bindService returns, so unbindLocationService will always attempt
		// the unbind afterwards.
		bindService(new Intent(this, LocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	@Override
	protected void onStop() {
		// onPause clears the foreground flag before onStop, so this branch unbinds only if
		// something set the flag again in between, such as CodeActivity calling
		// setForeground(true) in onCreate or onStart. Otherwise the binding stays until onDestroy
		// and only the updates stop.
		if (ForegroundTracker.isForeground()) {
			unbindLocationService();
		} else {
			if (locationService != null) locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		}

		super.onStop();
	}

}
