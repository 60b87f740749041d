/*
 * Robolectric tests that drive the certificate and promotion screens through their Facebook and
 * Twitter share buttons, and check what each path leaves behind: the Facebook session, the feed
 * dialog's parameters, the statuses the Twitter server records, the dialogs and toasts, and the
 * share records on the app server. setUp brings the app up through Host, starts one
 * TwitterApiServer for the whole JVM, sets the twitter4j consumer properties, resets the Facebook
 * session state and stores user 1 with language en. The helpers open a screen and wait for its
 * page, complete a Twitter login in the dialog's web view, or plant an earlier Twitter
 * authorisation, and lastShare reads only the shares made after setUp counted them.
 */
package com.lannevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.lannevio.android.activities.CertificateActivity;
import com.lannevio.android.activities.PromotionActivity;
import com.lannevio.android.twitter.TwitterLoginDialog;
import com.lannevio.android.twitter.TwitterTokenStore;

import java.net.ServerSocket;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import twitter4j.auth.AccessToken;
import twitterapi.TwitterApiServer;

/** Sharing a certificate or a promotion on Facebook and on Twitter, and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
	/**
	 * Static, so the Twitter server is created and started once and reused by every test in this
	 * JVM; setUp starts it only while the field is still null.
	 */
	private static TwitterApiServer twitter;
	private Application app;
	/**
	 * Size of the app server's share list at setUp; lastShare skips that many entries, so shares
	 * made by earlier tests never match.
	 */
	private int sharesBefore;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		if (twitter == null) {
			twitter = new TwitterApiServer();
			twitter.start(0);
		}
		// Runs before every test, not only after the first start; failedTweetsShowTheirTexts
		// overrides twitter4j.oauth.requestTokenURL and calls it again at its end.
		twitter.applySettings();
		System.setProperty("twitter4j.oauth.consumerKey", "lannevio-key");
		System.setProperty("twitter4j.oauth.consumerSecret", "lannevio-secret");
		Session.setActiveSession(null);
		// Each test starts with no active Facebook session, an account to sign in with and no
		// recorded feed parameters; cancelledFacebookLoginDropsPost sets the account to null
		// itself.
		Session.account = new GraphUser("100000000000001", "Facebook User");
		WebDialog.lastParams = null;
		sharesBefore = Host.server.getShares().size();
		// The expected share strings ("1 7", "1 5") take their user id 1 from here, and the
		// promotion link's lang=en matches app_lang.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_userid", "1").putString("app_lang", "en").commit();
	}

	/** Facebook, from a certificate: sign-in, publish_actions, the feed dialog with the certificate, "posted", setshared. */
	@Test
	public void facebookSharesCertificate() throws Exception {
		CertificateActivity cert = certificate("7");
		cert.findViewById(R.id.button_FB_share).performClick();
		// The setshared fb record comes after the posting, so the test waits for it before it
		// checks the session, the feed and the toast.
		Host.waitFor(() -> lastShare("setshared", "fb"));
		assertTrue(Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_actions"));
		// currentUser is private; reading it by reflection checks that the screen took the
		// signed-in Facebook user.
		assertEquals("Facebook User", ((GraphUser) ReflectionHelpers.getField(cert, "currentUser")).getName());
		assertFeed("Certificate of origin: Kettle K200", "Acme Home", "Stainless steel kettle, 1.7 l, made in Slovenia.",
				Host.server.getBaseUrl() + "/img/kettle-large.png");
		assertEquals("Successfully posted", ShadowToast.getTextOfLatestToast());
		// user_id 1 from the preferences, then code_id 7 from the intent extra.
		assertEquals("1 7", lastShare("setshared", "fb"));
	}

	/** Facebook, from a promotion: the feed dialog with the promotion and its link, "posted", setpromoshared. */
	@Test
	public void facebookSharesPromotion() throws Exception {
		PromotionActivity promo = promotion("5");
		promo.findViewById(R.id.promo_button_FB_share).performClick();
		Host.waitFor(() -> lastShare("setpromoshared", "fb"));
		assertTrue(Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals("Facebook User", ((GraphUser) ReflectionHelpers.getField(promo, "graphUser")).getName());
		// AppHelper's notificationUrl with the promotion id 5 from the extra and the language en
		// stored in setUp.
		assertFeed("Spring sale", "Acme Home", "Show the code at the till to get 20 % off.",
				new AppHelper().notificationUrl + "?id=5&v=2&lang=en");
		assertEquals("Successfully posted", ShadowToast.getTextOfLatestToast());
		assertEquals("1 5", lastShare("setpromoshared", "fb"));
	}

	/** Twitter, from a certificate, signed out of Twitter: authorisation, then "You will tweet as", OK tweets, "Done!", setshared tw. */
	@Test
	public void twitterAuthorisesThenTweetsCertificate() throws Exception {
		CertificateActivity cert = certificate("7");
		cert.findViewById(R.id.button_TW_share).performClick();
		// With no Twitter session the tap opens TwitterLoginDialog first, and logIn completes it
		// before the confirmation dialog can appear.
		logIn("demo_tw", "Demo Tweeter");
		AlertDialog ask = Host.dialog();
		assertEquals("You will tweet as Demo Tweeter", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Done!", shadowOf(Host.dialogAfter(ask)).getMessage().toString());
		// The last status the Twitter server recorded; for a certificate the text is the image
		// URL, a space, then the product name.
		TwitterApiServer.Status status = twitter.statuses.get(twitter.statuses.size() - 1);
		assertEquals(Host.server.getBaseUrl() + "/img/kettle-large.png Kettle K200", status.text);
		assertEquals("demo_tw", status.user.screenName);
		// Host.waitFor gives back the supplier's value, here the share string.
		assertEquals("1 7", Host.waitFor(() -> lastShare("setshared", "tw")));
	}

	/** Twitter, from a promotion, signed in: OK tweets title, name and detail; "change user" signs out and authorises again. */
	@Test
	public void twitterTweetsPromotionAndChangesUser() throws Exception {
		// The access token is stored before the screen opens, so the tap goes straight to the
		// confirmation dialog with no login dialog.
		signedInToTwitter("ana_tw", "Ana Tweeter");
		PromotionActivity promo = promotion("5");
		promo.findViewById(R.id.promo_button_TW_share).performClick();
		AlertDialog ask = Host.dialog();
		assertEquals("You will tweet as Ana Tweeter", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = Host.dialogAfter(ask);
		assertEquals("Done!", shadowOf(done).getMessage().toString());
		// For a promotion the text is the title and the name joined by a space, then ". " and the
		// detail.
		assertEquals("Spring sale Acme Home. Show the code at the till to get 20 % off.", twitter.statuses.get(twitter.statuses.size() - 1).text);
		assertEquals("1 5", Host.waitFor(() -> lastShare("setpromoshared", "tw")));

		promo.findViewById(R.id.promo_button_TW_share).performClick();
		AlertDialog again = Host.dialogAfter(done);
		// The negative button is "change user": it drops the stored token, and the wait below
		// confirms that before the new login is driven.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> new TwitterTokenStore(app).getAccessToken() == null);
		// logIn waits for a showing login dialog and then for the store to hold the new name, so
		// Other Tweeter replaces Ana Tweeter.
		logIn("other_tw", "Other Tweeter");
		AlertDialog next = Host.dialogAfter(again);
		assertEquals("You will tweet as Other Tweeter", shadowOf(next).getMessage().toString());
	}

	/** A cancelled Facebook login drops the pending post; the next tap replaces the closed session and posts. */
	@Test
	public void cancelledFacebookLoginDropsPost() throws Exception {
		CertificateActivity cert = certificate("8");
		// With no account the Facebook sign-in ends with a closed session, as the wait below
		// shows, and the screen must drop the post it meant to make.
		Session.account = null;
		cert.findViewById(R.id.button_FB_share).performClick();
		Host.waitFor(() -> Session.getActiveSession().isClosed());
		// pendingAction is private; NONE, together with the still null lastParams, shows that no
		// feed dialog opened.
		assertEquals("NONE", ReflectionHelpers.getField(cert, "pendingAction").toString());
		assertNull(WebDialog.lastParams);

		// A second tap with an account signs in on a new session in place of the closed one, and
		// posts certificate 8.
		Session.account = new GraphUser("100000000000002", "Second User");
		cert.findViewById(R.id.button_FB_share).performClick();
		Host.waitFor(() -> lastShare("setshared", "fb"));
		assertEquals("Certificate of origin: Runner shoes R5", WebDialog.lastParams.getString("name"));
	}

	/** A tweet the server refuses (401) shows "Error!"; a failed authorisation shows tt_tweeterfailed; other results show nothing. */
	@Test
	public void failedTweetsShowTheirTexts() throws Exception {
		// A stored token called revoked, which the Twitter server refuses with 401, so the
		// confirmed tweet ends in "Error!".
		new TwitterTokenStore(app).saveSession(new AccessToken("revoked", "revoked"), "Gone Tweeter");
		CertificateActivity cert = certificate("7");
		cert.findViewById(R.id.button_TW_share).performClick();
		AlertDialog ask = Host.dialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog error = Host.dialogAfter(ask);
		assertEquals("Error!", shadowOf(error).getMessage().toString());

		// A socket bound to port 0 and then closed leaves a local port that nothing listens on, so
		// the next request-token call cannot connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + closed.getLocalPort() + "/oauth/request_token");
		cert.findViewById(R.id.button_TW_share).performClick();
		AlertDialog again = Host.dialogAfter(error);
		// "Change user" drops the token and starts a new authorisation; it fails at the
		// request-token step and shows the tt_tweeterfailed text.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AlertDialog failed = Host.dialogAfter(again);
		assertEquals("Posting to Twitter failed.", shadowOf(failed).getMessage().toString());
		// Applied again after the override above, as setUp does before each test.
		twitter.applySettings();

		// onTweetResult is static and takes the screen and a result string; "auth" is a result
		// that should show nothing, so the latest dialog must still be the failed one.
		ReflectionHelpers.callStaticMethod(CertificateActivity.class, "onTweetResult",
				ClassParameter.from(CertificateActivity.class, cert), ClassParameter.from(String.class, "auth"));
		assertTrue(Host.dialog() == failed);
		// None of the three attempts here (refused, failed, auth) recorded a share.
		assertEquals(sharesBefore, Host.server.getShares().size());
	}

	/** The certificate screen for this code, as the list opens it, once its page has loaded. */
	private CertificateActivity certificate(String codeId) {
		// setup() takes the screen through create, start and resume; the page reaches the WebView
		// afterwards, so the helper waits until loadDataWithBaseURL has been called.
		CertificateActivity cert = Robolectric.buildActivity(CertificateActivity.class,
				new Intent(app, CertificateActivity.class).putExtra("code_id", codeId)).setup().get();
		WebView web = cert.findViewById(R.id.webCertificate);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return cert;
	}

	/** The promotion screen for this id, once its page has loaded. */
	private PromotionActivity promotion(String id) {
		PromotionActivity promo = Robolectric.buildActivity(PromotionActivity.class,
				new Intent(app, PromotionActivity.class).putExtra("id", id)).setup().get();
		WebView web = promo.findViewById(R.id.promo_webCertificate);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return promo;
	}

	/** The user signs in on the login dialog's page and the page redirects to the callback URL, as a browser does. */
	private void logIn(String screenName, String name) {
		// The supplier gives null until the latest dialog is a TwitterLoginDialog that is showing,
		// and then Host.waitFor returns that dialog.
		TwitterLoginDialog dialog = Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterLoginDialog
				&& ShadowDialog.getLatestDialog().isShowing() ? (TwitterLoginDialog) ShadowDialog.getLatestDialog() : null);
		WebView web = ReflectionHelpers.getField(dialog, "webView");
		String token = twitter.getLastRequestToken();
		// The dialog must have loaded the authorisation URL carrying the request token that the
		// Twitter server issued last.
		assertEquals(System.getProperty("twitter4j.oauth.authorizationURL") + "?oauth_token=" + token, shadowOf(web).getLastLoadedUrl());
		twitter.approve(token, screenName, name);
		// Calling the WebView client with the callback URL plays a browser's redirect; the client
		// must claim the URL and close the dialog.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, twitter.callbackUrl(token)));
		assertFalse(dialog.isShowing());
		// The access token is stored after the dialog closes, so the helper waits until the store
		// holds the expected name.
		Host.waitFor(() -> new TwitterTokenStore(app).getUserName().equals(name));
	}

	/** A Twitter user who authorised the app earlier: the token store holds their access token and name. */
	private void signedInToTwitter(String screenName, String name) throws Exception {
		OAuthConsumer consumer = new DefaultOAuthConsumer("lannevio-key", "lannevio-secret");
		OAuthProvider provider = new DefaultOAuthProvider(System.getProperty("twitter4j.oauth.requestTokenURL"),
				System.getProperty("twitter4j.oauth.accessTokenURL"), System.getProperty("twitter4j.oauth.authorizationURL"));
		provider.retrieveRequestToken(consumer, "twitterapp://connect");
		provider.retrieveAccessToken(consumer, twitter.approve(consumer.getToken(), screenName, name));
		new TwitterTokenStore(app).saveSession(new AccessToken(consumer.getToken(), consumer.getTokenSecret()), name);
	}

	private static void assertFeed(String name, String caption, String description, String link) {
		Bundle params = WebDialog.lastParams;
		// The four fields are joined into one string so that a failure shows all of them at once.
		assertEquals(name + "|" + caption + "|" + description + "|" + link, params.getString("name") + "|" + params.getString("caption")
				+ "|" + params.getString("description") + "|" + params.getString("link"));
	}

	/** "user_id code_id" of the last share of this action and channel that this test made, or null. */
	private String lastShare(String action, String share) throws Exception {
		String found = null;
		// Only the shares after sharesBefore are scanned, and a later match overwrites an earlier
		// one, so the last is returned: after setshared fb for code 7 by user 1 it gives "1 7",
		// and null if nothing matches.
		for (JSONObject s : Host.server.getShares().subList(sharesBefore, Host.server.getShares().size())) {
			if (s.getString("action").equals(action) && s.getString("share").equals(share)) {
				found = s.getString("user_id") + " " + s.getString("code_id");
			}
		}
		return found;
	}
}
