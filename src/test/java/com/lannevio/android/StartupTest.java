/*
 * Robolectric test of a first start with no stored user: StartupActivity starts HomeActivity,
 * which shows the version, starts TTService and then opens Main with its username and password
 * fields. The home screen's next activity comes after setup returns, so the test waits for it, and
 * it prints the texts of Main's views at the end.
 */
package com.lannevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevio.android.activities.HomeActivity;
import com.lannevio.android.activities.Main;
import com.lannevio.android.activities.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start without a stored user: the launcher leads through the splash screen to the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Test
	public void startWithoutUserOpensLoginForm() {
		Application app = Host.start();
		Robolectric.buildActivity(StartupActivity.class).setup();
		// getNextStartedActivity removes the intent it returns, so it can be read only once.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals("LanneVio  v1.0", ((TextView) homeActivity.findViewById(R.id.home_version)).getText().toString());
		// The home screen starts TTService even with no stored user.
		assertEquals(TTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent next = Host.waitFor(() -> shadowOf(homeActivity).getNextStartedActivity());
		assertEquals(Main.class.getName(), next.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		assertNotNull((EditText) main.findViewById(R.id.login_username_field));
		assertNotNull((EditText) main.findViewById(R.id.login_password_field));
		System.out.println("First screen (Main):\n" + Host.texts(main.getWindow().getDecorView()));
	}
}
