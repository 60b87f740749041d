/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 * The "me" request answers on the main thread with the session's signed-in user (null when the
 * session is not open).
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session.isOpened() ? session.user : null, new Response());
			}
		});
	}
}
