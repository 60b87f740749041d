/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 * The feed dialog keeps the parameters of the last dialog built (lastParams). Shown, it posts at
 * once, as if the user pressed Share, and completes on the main thread with a bundle holding the
 * new post_id; without an open session that holds publish_actions it completes with an error.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** The parameters (name, caption, description, link) of the last feed dialog built. */
	public static Bundle lastParams;
	private static int postCount;

	private final Session session;
	private final OnCompleteListener listener;

	private WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (session != null && session.isOpened() && session.getPermissions().contains("publish_actions")) {
					Bundle values = new Bundle();
					values.putString("post_id", Session.account.getId() + "_" + (++postCount));
					listener.onComplete(values, null);
				} else {
					listener.onComplete(null, new FacebookException("The session may not publish"));
				}
			}
		});
	}

	public static class FeedDialogBuilder {
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			lastParams = new Bundle(parameters);
			return new WebDialog(session, listener);
		}
	}
}
