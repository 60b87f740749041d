/*
 * Looks up the last scanned code on the server, off the UI thread, and turns the answer into what
 * ResultActivity shows. loadCertificate sends the code, the user id and the location. A "-50"
 * reply clears the preferences and opens Main. A known certificate for a signed-in user is saved
 * or refreshed in tbl_certificates and opened in CertificateActivity. Any other reply, or any
 * failure, becomes HTML, which onPostExecute loads into the activity's WebView before it dismisses
 * the progress dialog.
 */
package com.lannevio.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.lannevio.android.DatabaseHelper;
import com.lannevio.android.HttpHelper;
import com.lannevio.android.R;

import java.net.URLEncoder;

import org.json.JSONObject;

final class ResultLoadTask extends AsyncTask {

	/**
	 * Shared with the activity: the task reads its session data, last code and location service,
	 * and writes its latitude, longitude and preferences.
	 */
	final ResultActivity activity;

	ResultLoadTask(final ResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the page to show, "" once CertificateActivity has been started, or null after a -50
	 * sign-out, in which case onPostExecute leaves the page as it is.
	 */
	private String loadCertificate() {
		DatabaseHelper helper = new DatabaseHelper(this.activity);

		try {
			helper.ensureDatabase();
		} catch (SQLException sqle) { 

		}

		SQLiteDatabase db = helper.getReadableDatabase();
		// the page to show; the WebView and the dialog are only touched in onPostExecute, on the UI thread
		String shown = null;

		try {
			this.activity.latitude = (this.activity.locationService.getLatitude());
			this.activity.longitude = (this.activity.locationService.getLongitude());

			// Only the code is URL-encoded. User 2 scanning LV-1002 requests
			// ?code=LV-1002&userID=2&lat=...&lng=... with the coordinates just copied.
			final CharSequence result = HttpHelper.fetchUrl(this.activity.sessionData.appUrl + "?code=" + URLEncoder.encode(this.activity.lastCode, "ISO-8859-1") + "&userID=" + this.activity.userId + "&lat=" + this.activity.latitude + "&lng=" + this.activity.longitude);
			String resultToScreen = result.toString();

			// Whitespace is dropped first, so a reply such as " -50\n" also signs out.
			if (resultToScreen.replaceAll("\\s+", "").equals("-50")) {
				// forget session
				this.activity.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
				final SharedPreferences.Editor editor = this.activity.preferences.edit();
				// Clears every default preference, the stored user id with it; commit writes at
				// once, before Main starts.
				editor.clear();
				editor.commit();

				final Intent intent = new Intent(this.activity.getApplicationContext(), Main.class);
				this.activity.startActivity(intent);
			} else {
				// A reply without certificate, error or resp throws JSONException, which ends in
				// the communication-problem text below.
				final JSONObject jsonResult = new JSONObject(result.toString());
				final JSONObject certificate = jsonResult.getJSONObject("certificate");
				final String errorFlag = certificate.getString("error");
				resultToScreen = certificate.getString("resp");

				if (errorFlag.equals("0")) {
					if (!"nouser".equals(this.activity.userId)) {
						final String codeId = certificate.getString("code_id");
						final String code = certificate.getString("name");
						final String insert = certificate.getString("insert");
						final String dt = certificate.getString("dtts");
						String warranty = certificate.getString("warranty");
						// An empty warranty counts as 0 months; any other non-number throws and
						// shows the communication problem.
						if (warranty.equals("")) warranty = "0";
						final Integer warranty_info = Integer.parseInt(warranty);
						final Integer expiration = certificate.getInt("expirationts");
						final String client = certificate.getString("client");
						final String img = certificate.getString("img");

						if (insert.equals("1")) {
							String sqlCommand = "SELECT id FROM tbl_certificates WHERE user_id=? AND code_id=?";
							Cursor cursor = db.rawQuery(sqlCommand, new String[] {this.activity.userId, codeId});
							Integer recordCount = cursor.getCount();
							cursor.close();

							// With no row yet for this user and code, the whole certificate is
							// inserted; otherwise only dt is refreshed, so scanning a code again
							// keeps one row.
							if (recordCount == 0) { 
								sqlCommand = "INSERT INTO tbl_certificates (user_id, code_id, code, dt, warranty, expiration, client, img)";
								sqlCommand += " VALUES (" + DatabaseUtils.sqlEscapeString(this.activity.userId) + ", " + DatabaseUtils.sqlEscapeString(codeId) + ", " + DatabaseUtils.sqlEscapeString(code) + ", " + DatabaseUtils.sqlEscapeString(dt) + ", '" + warranty_info + "', '" + expiration + "', " + DatabaseUtils.sqlEscapeString(client) + ", " + DatabaseUtils.sqlEscapeString(img) + ")";
							} else {
								sqlCommand = "UPDATE tbl_certificates SET dt = " + DatabaseUtils.sqlEscapeString(dt) + " WHERE user_id=" + DatabaseUtils.sqlEscapeString(this.activity.userId) + " AND code_id=" + DatabaseUtils.sqlEscapeString(codeId);
							}
							helper.execute(sqlCommand);					
						}

						final Intent intent = new Intent(this.activity.getApplicationContext(), CertificateActivity.class);
						intent.putExtra("code_id", codeId);
						this.activity.startActivity(intent);
						// Closed here because this return skips the close at the end.
						db.close();
						return "";
					}  else
					 resultToScreen += "<br /><br />Login to be able to save this certificate, claim your warranties or special promotions!";					
				} 
				shown = resultToScreen;
			}
		} catch (final Exception x) {
			// Network, JSON and number errors all end here with the same message.
			shown = this.activity.getString(R.string.tt_commproblem);
		}		

		db.close();
	
		return shown;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return loadCertificate();
	}

	@Override
	protected final void onPostExecute(final Object param) {
		// Skipped only for null; the "" returned after opening a certificate still loads an empty
		// page.
		if (param != null) {
			this.activity.resultView.loadDataWithBaseURL(null, (String) param, "text/html", "utf-8", null);
		}
		// Dismissed on every outcome, the sign-out one included.
		this.activity.progressDialog.dismiss();
	}

}
