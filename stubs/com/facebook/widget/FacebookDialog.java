/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 * The native share dialog needs the Facebook app; the callers only ask whether it can be shown.
 */
package com.facebook.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	/** The package of the Facebook app, which presents the native share dialog. */
	private static final String FACEBOOK_APP = "com.facebook.katana";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	/** True when the Facebook app is installed. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
