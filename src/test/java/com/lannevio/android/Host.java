package com.lannevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for the tests: the app server stand-in, LocationService's binder, the main looper. */
public final class Host {
	public static AppServer server;

	private Host() {
	}

	/** Starts the app server stand-in once, points the app at it and hands every screen LocationService's binder. */
	public static Application start() {
		try {
			if (server == null) {
				server = AppServer.start(0, "stubs/appserver/seed.json");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("lannevio.server", server.getBaseUrl());
		Application app = RuntimeEnvironment.getApplication();
		IBinder binder = Robolectric.buildService(LocationService.class).create().get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), binder);
		return app;
	}

	/** A server that answers every request with reply[0] as it stands then; the app is pointed at it until the server goes back. */
	public static HttpServer replying(String[] reply) throws IOException {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = reply[0].getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		System.setProperty("lannevio.server", "http://127.0.0.1:" + other.getAddress().getPort());
		return other;
	}

	/** Stops that server and points the app at the app server stand-in again. */
	public static void serverBack(HttpServer other) {
		other.stop(0);
		System.setProperty("lannevio.server", server.getBaseUrl());
	}

	/** Runs the main looper, its clock going on with real time, until the condition holds (10 s at most). */
	public static <T> T waitFor(Callable<T> condition) {
		try {
			for (int i = 0; i < 200; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("timed out");
	}

	/** The alert dialog that shows, once one does (progress dialogs aside). */
	public static AlertDialog dialog() {
		return waitFor(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
		});
	}

	/** The alert dialog that shows next, once one other than this one does. */
	public static AlertDialog dialogAfter(AlertDialog shown) {
		return waitFor(() -> dialog() != shown ? dialog() : null);
	}

	/** The gallery shows over a hidden menu with its counter at "1 / n"; a swipe to the left moves it to "2 / n", one to the right back. */
	public static void swipeGallery(Activity screen, View gallery, TextView counter, int n) {
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals("1 / " + n, counter.getText().toString());
		assertFalse(screen.findViewById(R.id.slidermenulistview).isShown());
		waitFor(() -> gallery.getHeight() > 0); // laid out
		View decor = screen.getWindow().getDecorView(); // a swipe lands on what lies on top
		drag(decor, 300, 100, 20, 100);
		assertEquals("2 / " + n, counter.getText().toString());
		drag(decor, 20, 100, 300, 100);
		assertEquals("1 / " + n, counter.getText().toString());
	}

	/** Whether a wait box (a progress dialog) still shows. */
	public static boolean waitBoxShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** The cursors opened and not closed so far, by Robolectric's close guards. */
	public static long openCursors() {
		return ShadowCloseGuard.getErrors().stream().filter(e -> e.getMessage().contains("Cursor")).count();
	}

	/** A finger put down at (x0, y0), moved to (x1, y1) within 20 ms and lifted there. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The screen's texts and hints, one line a view, in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			out.append(view.getClass().getSimpleName()).append(": ").append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
