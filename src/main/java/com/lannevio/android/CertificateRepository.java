/*
 * Keeps a local table of a user's certificates in step with the server. The constructor opens the
 * database helper and server config. syncCertificates downloads the user's certificate list as
 * JSON and rebuilds tbl_certificates inside one transaction, and deleteCertificate removes a
 * single row. Any network or parse failure during the sync is logged and leaves the transaction
 * unmarked, so ending it rolls back the delete as well.
 */
package com.lannevio.android;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CertificateRepository {

    DatabaseHelper dbHelper;
	AppHelper serverConfig;

    public CertificateRepository(final Context context) {
        dbHelper = new DatabaseHelper(context);
		serverConfig = new AppHelper();

        try {
            dbHelper.ensureDatabase();
        } catch (SQLException ex) {
        }
    }

    public final void close() {
        dbHelper.close();
    }
	
	public final void syncCertificates (String userId) {
		 SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		 String line = "";
		 
		 try {
			 line = HttpHelper.fetchUrl(serverConfig.appUrl + "?action=certificates&user_id=" + userId);
			 Log.v("select", serverConfig.appUrl + "?action=certificates&user_id=" + userId);
			 StringBuilder response = new StringBuilder(line);
			 String result = response.toString();
			 result.equals("-50");
			 JSONObject jsonResponse = new JSONObject(result);
			 JSONObject certificatesElement = jsonResponse.getJSONObject("certificates");
			 // An error flag of "1" skips the whole update, leaving existing rows untouched and no
			 // transaction open.
			 if (!certificatesElement.getString("error").equals("1")) {
				db.beginTransaction();
				// This clears rows for every user, not only userId, so after the sync the table
				// holds only this response's certificates.
				db.execSQL("DELETE FROM tbl_certificates");
				JSONArray certificatesArray = certificatesElement.getJSONArray("certificatesarray");
				for (int i = 0; i < certificatesArray.length(); i++) {
					String code = certificatesArray.getJSONObject(i).getString("code").toString();
					Integer codeId = certificatesArray.getJSONObject(i).getInt("code_id");
					Integer dt = certificatesArray.getJSONObject(i).getInt("dtts");
					String warrantyItem = certificatesArray.getJSONObject(i).getString("warranty");
					// An empty warranty string is stored as 0 so parseInt does not throw and abort
					// the whole sync.
					if (warrantyItem.equals("")) {
						warrantyItem = "0";
					}
					Integer warranty = Integer.parseInt(warrantyItem);
					Integer expiration = certificatesArray.getJSONObject(i).getInt("expirationts");
					String client = certificatesArray.getJSONObject(i).getString("client");
					String img = certificatesArray.getJSONObject(i).getString("img");
					// insert only certificates that are not stored yet
					Cursor cursor = db.rawQuery("SELECT id FROM tbl_certificates WHERE user_id=? AND code_id=" + codeId, new String[] { userId });
					// The table was just emptied, so a row exists here only if an earlier entry of
					// this same response had the same code_id; such duplicates keep the first
					// entry.
					if(cursor.getCount() == 0) {
                    	db.execSQL("INSERT INTO tbl_certificates (user_id, code_id, code, dt, warranty, expiration, client, img) VALUES " + 
                            "(?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { userId, codeId, code, dt.toString(), warranty.toString(), expiration.toString(), client, img });
                	}
					cursor.close();
				}
				db.setTransactionSuccessful();
			 }
		} catch (Exception e) {
			Log.v("select", String.valueOf(e.getMessage()));
		}
		 // inTransaction is false when the error flag was set or the fetch failed before
		 // beginTransaction; otherwise endTransaction commits only if setTransactionSuccessful was
		 // reached, else it rolls back.
		 if (db.inTransaction())
			 db.endTransaction();
		 db.close();
	}

	public final void deleteCertificate (String userId, String codeId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		db.execSQL("DELETE FROM tbl_certificates WHERE user_id=? AND code_id=?", new Object[] { userId, codeId });
	}
}
