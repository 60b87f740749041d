/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 * Signing in needs no login screen: opening a session signs in as Session.account at once, and a
 * request for new permissions grants them at once. State changes reach the callbacks on the main
 * thread, as posted messages.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private final List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		/** The activity would show the login screen; the stand-in shows none. */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions.clear();
			this.permissions.addAll(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		/** The activity would show the permission screen; the stand-in shows none. */
		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	/** The Facebook account that sessions sign in as; tests may replace it. Null: the user cancels the login. */
	public static GraphUser account = new GraphUser("100000000000001", "Facebook User");

	private static Session activeSession;
	private static final List<StatusCallback> activeSessionTrackers = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	/** The signed-in user, set when the session opens. */
	GraphUser user;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		for (StatusCallback tracker : activeSessionTrackers) {
			if (activeSession != null) {
				activeSession.removeCallback(tracker);
			}
			if (session != null) {
				session.addCallback(tracker);
			}
		}
		activeSession = session;
	}

	/** Adds a callback that follows whichever session is active, as the login button does. */
	public static void trackActiveSession(StatusCallback tracker) {
		activeSessionTrackers.add(tracker);
		if (activeSession != null) {
			activeSession.addCallback(tracker);
		}
	}

	/** Makes a new active session and opens it. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			addCallback(openRequest.callback);
		}
		permissions.addAll(openRequest.permissions);
		user = account;
		changeState(account != null ? SessionState.OPENED : SessionState.CLOSED,
				account != null ? null : new FacebookOperationCanceledException("User canceled log in."));
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void changeState(final SessionState newState, final Exception exception) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, exception);
				}
			}
		});
	}
}
