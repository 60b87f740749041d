/*
 * Screen that reads NFC tags. With an enabled adapter, it handles an NDEF_DISCOVERED intent,
 * whether it arrives at launch or through onNewIntent. It takes the text of the first record of
 * the first message and opens CertificateActivity with that text in the "lastcode" extra. While in
 * front, it claims tag dispatch in onResume and gives it up in onPause. It also sets up the
 * sliding menu, reports foreground state to ForegroundTracker and binds LocationService like the
 * other screens.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;

import java.io.UnsupportedEncodingException;

public class NfcActivity extends Activity {
	NfcAdapter nfcAdapter;
	BroadcastReceiver screenReceiver;
	Context context;
	LocationService locationService;
	Boolean isBound = false;

	/**
	 * The isBound guard avoids unbindService on a connection already released in onStop.
	 */
	private void unbindLocationService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindLocationService();
	}

	/**
	 * Returns without starting anything when there are no messages, when any entry is not an
	 * NdefMessage, or when the first message has no records. Only the first record of the first
	 * message is read.
	 */
	private void handleNdefIntent(Intent intent) {
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs == null || rawMsgs.length == 0) {
			return;
		}
		NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
		for (int i = 0; i < rawMsgs.length; i++) {
			if (!(rawMsgs[i] instanceof NdefMessage)) {
				return;
			}
			msgs[i] = (NdefMessage) rawMsgs[i];
		}

		NdefRecord[] records = msgs[0].getRecords();
		if (records == null || records.length == 0) {
			return;
		}
		byte[] payload = records[0].getPayload();
		/*
		 * payload[0] contains the "Status Byte Encodings" field of an NFC text
		 * record:
		 *  bit7 is the text encoding (0: UTF-8, 1: UTF-16),
		 *  bits 5 to 0 are the length of the IANA language code.
		 */
		if (payload != null && payload.length > 0
				&& records[0].getTnf() == NdefRecord.TNF_WELL_KNOWN) {
			// 0200 and 0077 are octal masks, equal to 0x80 and 0x3F.
			String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
					: "UTF-16";
			int languageCodeLength = payload[0] & 0077;
			// Stops on a language length that would run past the payload and make the text length
			// negative.
			if (languageCodeLength > payload.length - 1) {
				return;
			}
			String text = "error";
			try {
				new String(payload, 1, languageCodeLength,
						"US-ASCII");

				// For example, a 9-byte payload with status byte 0x02 has a 2-byte language code
				// at indexes 1 and 2. The text is then the 6 bytes from index 3, decoded as UTF-8.
				text = new String(payload, languageCodeLength + 1,
						payload.length - languageCodeLength - 1, textEncoding);
			} catch (UnsupportedEncodingException e) {
				// text stays "error"
			}
			// Started even when decoding failed, in which case the extra carries "error".
			Intent certIntent = new Intent(this, CertificateActivity.class);
			certIntent.putExtra("lastcode", text);
			startActivity(certIntent);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc);
		context = this;
		TextView nfcwarning = (TextView) findViewById(R.id.nfcwarning);
		nfcwarning.setText(getString(R.string.tt_nfcwarning));
		SlidingMenuClass slidingatestM = new SlidingMenuClass();
		slidingatestM.activity = this;
		slidingatestM.context = this.context;
		slidingatestM.setupMenu();

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Check for available NFC Adapter
		boolean nfcAvailable = nfcAdapter != null && nfcAdapter.isEnabled();

		// A device without NFC hardware (null adapter) and a switched-off adapter are handled
		// alike: only the warning text changes.
		if (!nfcAvailable) {
			nfcwarning.setText(getString(R.string.tt_nfcdisabled));

		} else {// nfc available
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent()
					.getAction())) {
				handleNdefIntent(getIntent());
			}
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		// called when the system delivers a new intent.
		setIntent(intent);
		// setIntent above replaces what getIntent returns, so this check reads the new tag intent.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			handleNdefIntent(getIntent());
		}

	}

	@Override
	protected void onPause() {
		if (ScreenReceiver.screenOn && locationService != null) {
			locationService.stopUpdates();
		}

		super.onPause();
		ForegroundTracker.setForeground(false);
		// Foreground dispatch must be disabled while the activity is still resumed, hence the call
		// in onPause. The null check covers devices without NFC.
		if (NfcAdapter.getDefaultAdapter(this) != null) {
			NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SINGLE_TOP makes a tag scanned while this screen is on top arrive through onNewIntent on
		// this instance instead of a new activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		try {
			// Null filters and tech lists send every discovered tag to this activity. The catch
			// covers the null adapter on devices without NFC.
			NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this,
					pendingIntent, null, null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		ForegroundTracker.setForeground(true);
		Log.v("certificates", "binding");
		Intent intent = new Intent(this, LocationService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	@Override
	protected void onStop() {

		// The catch lets the stop sequence continue when unregistering fails.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}

		// When another app screen has taken the foreground flag in its onStart, only the binding
		// is released. Otherwise updates stop and the binding is kept.
		if (!ForegroundTracker.isForeground()) {

			if (locationService != null) locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		} else {
			unbindLocationService();
		}
		super.onStop();
	}

	private ServiceConnection serviceConnection = new NfcServiceConnection(this);
}
