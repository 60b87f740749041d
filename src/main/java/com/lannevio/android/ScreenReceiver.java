package com.lannevio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Keeps the last screen state that the system broadcast: the screens register it for
 * ACTION_SCREEN_ON and ACTION_SCREEN_OFF and read screenOn/screenOff when they pause.
 */
public class ScreenReceiver extends BroadcastReceiver {
	public static boolean screenOn = false;
	public static boolean screenOff = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			screenOn = true;
			screenOff = false;
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			screenOn = false;
			screenOff = true;
		}
	}
}
