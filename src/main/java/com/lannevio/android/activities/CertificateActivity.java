/*
 * Shows one certificate: it fetches the certificate's HTML and metadata from the app server by
 * code and user id, renders the HTML in a WebView and fills a swipeable image gallery from a ';'
 * list of URLs. requestCertificate parses the server reply into the certificate* fields, and
 * showCertificate copies them into the share* fields that the Facebook feed dialog later reads.
 * Facebook posting works as a small state machine on pendingAction: performPublish sets it and
 * then asks for a session or permission, while onSessionStateChange and onResume call
 * handlePendingAction, which shows the feed dialog once the user and permission are present.
 * pendingAction survives recreation through the saved-state bundle. Gallery mode hides the
 * toolbar, action bar and main layout, and onBackPressed restores them.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.lannevio.android.AccountFetcher;
import com.lannevio.android.HttpHelper;
import com.lannevio.android.PicassoHolder;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;
import com.lannevio.android.TWLogin;
import com.lannevio.android.twitter.SocialSession;
import com.lannevio.android.twitter.TweetCallback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity for a single certificate; the static helpers take the activity as a parameter so that
 * its listener and task classes can drive the UI and the sharing flow.
 */
public class CertificateActivity extends Activity {
    com.lannevio.android.AccountManager accountManager;
    com.lannevio.android.AppHelper appHelper;
    ImageView scanIcon;
    ProgressDialog progressDialog;
    WebView webView;
    SharedPreferences preferences;
    SlidingMenuClass slidingMenu;
    Context selfContext;
    /**
     * Stays "0" unless onCreate fetches a count for a known user.
     */
    String promotionCount = "0";
    ImageButton qrButton;
    ImageButton deleteButton;
    LoginButton facebookShareButton;
    TWLogin twitterShareButton;
    com.lannevio.android.twitter.SocialSession socialSession;
    /**
     * Registered on socialSession in onCreate, so authorization and tweet results come back
     * through it.
     */
    final TweetCallback tweetCallback = new CertificateTweetCallback(this);
    String userId;
    String language;
    /**
     * Both counters are 1-based: showCertificate sets imageCount from the number of ';' parts, and
     * showGallery resets currentImage to 1 to match the "1 / n" label.
     */
    int imageCount = 1;
    int currentImage = 1;
    ViewFlipper imageGallery;
    RelativeLayout toolbar;
    View toolbarShadow;
    LinearLayout actionbar;
    View actionbarShadow;
    LinearLayout mainLayout;
    RelativeLayout galleryLayout;
    RelativeLayout galleryInfoLayout;
    TextView galleryInfoText;
    /**
     * Read by showCertificate to decide whether the toolbar and its shadow are shown or removed.
     */
    Boolean hideToolbar = false;
    /**
     * 0/1 flag that a tap on the gallery toggles; the gallery opens with the toolbar hidden.
     */
    int toolbarVisible = 0;
    /**
     * Set by FetchCertificateTask from the scan reply's error field.
     */
    Boolean hasError = false;
    String appUri = "myapp://CertificateActivity";
    LocationService locationService;
    Double latitude;
    Double longitude;
    BroadcastReceiver screenReceiver;
    String certificateCode = "";
    String lastCode = null;
    String certificateName = "";
    String certificateMessage = "";
    String certificateTitle = "";
    String certificateImage = "";
    /**
     * Used as the shared link, not as an image, when showCertificate fills shareLink.
     */
    String certificateFbImage = "";
    String certificateDesc = "";
    String certificateClient = "";
    /**
     * Raw server value: URL-encoded image URLs separated by ';'.
     */
    String certificateGallery = "";
    GraphUser currentUser;
    /**
     * Bundle key under which onSaveInstanceState stores pendingAction's name and onCreate reads it
     * back.
     */
    private final String pendingActionKey = "com.lannevio.android:PendingAction";
    /**
     * NONE means nothing to post; POST_STATUS_UPDATE means a feed post waits for a user and
     * publish permission and is retried on each session change or resume.
     */
    PendingAction pendingAction = PendingAction.NONE;
    private UiLifecycleHelper lifecycleHelper;
    /**
     * Set in onCreate from the SDK's share-dialog check; when true, performPublish also runs the
     * pending action with no active session.
     */
    private boolean shareDialogAvailable = false;
    /**
     * Snapshot of the certificate for the feed dialog, filled only when showCertificate shows a
     * real certificate.
     */
    String shareName = "";
    String shareDescription = "";
    String shareLink = "";
    String shareCaption = "";
    // Service bind
    Boolean bound = false;
    /**
     * Guards handlePendingAction so repeated retries from onResume and session callbacks do not
     * stack feed dialogs; nothing in this class sets it back to false.
     */
    Boolean feedDialogShown = false;
    // Gallery
    Boolean galleryShown = false;


    //Gallery gesture detection
    final GestureDetector gestureDetector = new GestureDetector(new CertificateGestureListener(this));
    /**
     * Bound to LocationService in onCreate; unbound through unbindCertificateService.
     */
    private ServiceConnection serviceConnection = new CertificateServiceConnection(this);

    /**
     * Facebook session callback
     */
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);

    /**
     * Performs the request inline and returns its body, so it waits on the network and belongs off
     * the UI thread. It returns one of three things: the sentinel "-50", the HTML in the "resp"
     * field (after setting every certificate* field), or the localized cannot-open text when
     * anything fails.
     */
    final String requestCertificate(String certificateCode) {
        String result = "";
        try {
            // The timestamp goes out in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            String response = HttpHelper.fetchUrl(appHelper.appUrl + "?action=certificate&code_id=" +
                    certificateCode + "&user_id=" + userId + "&ts=" + ts).toString();
            result = response;

            // Whitespace is stripped before comparing, so a reply of " -50\n" matches; the
            // stripped "-50" is returned because showCertificate compares it exactly.
            if (result.replaceAll("\\s+", "").equals("-50")) {
                result = response.replaceAll("\\s+", "");
            } else {
                // getString throws if any key is missing, which jumps to the catch; fields
                // assigned before the missing key keep their new values, and later ones keep their
                // previous values.
                JSONObject jsonCertificate = new JSONObject(result);
                JSONObject jsonResponse = jsonCertificate.getJSONObject("certificate");
                result = jsonResponse.getString("resp");
                certificateName = jsonResponse.getString("name");
                certificateMessage = jsonResponse.getString("message");
                certificateTitle = jsonResponse.getString("title");
                certificateImage = jsonResponse.getString("image");
                certificateFbImage = jsonResponse.getString("fbimage");
                certificateDesc = jsonResponse.getString("desc");
                certificateClient = jsonResponse.getString("client");
                certificateGallery = jsonResponse.getString("gallery");
            }
        } catch (Exception e) {
            Log.v("err", e.getMessage());
            // This text is not "-50", so showCertificate renders it in the WebView like
            // certificate HTML.
            result = getString(R.string.tt_cantopencert);
        }
        return result;
    }

    /**
     * A cancelled or refused login or permission request drops any pending post so it is not
     * retried. A token update, which is what a granted permission request produces, fetches the
     * user and retries the post. Afterwards an open session with a post still pending goes through
     * performPublish, and feedDialogShown keeps that from showing a second dialog.
     */
    static void onSessionStateChange(CertificateActivity activity, Session session, SessionState state,
                                     Exception exception) {
        try {
            if (activity.pendingAction != PendingAction.NONE
                    && (exception instanceof FacebookOperationCanceledException
                    || exception instanceof FacebookAuthorizationException)) {
                activity.pendingAction = PendingAction.NONE;
            } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
                // The user request is asynchronous, so the handlePendingAction call just after it
                // can still find currentUser null; the post then stays pending for a later retry.
                Request.executeMeRequestAsync(session, new FacebookUserCallback(activity));
                activity.handlePendingAction();
            }
            try {
                Session activeSession = Session.getActiveSession();
                if (activeSession != null && activeSession.isOpened()
                        && activity.pendingAction == PendingAction.POST_STATUS_UPDATE) {
                    activity.performPublish();
                }
            } catch (Exception e) {
                Log.v("upadteui", e.getMessage());
            }
        } catch (Exception e) {
            Log.v("onsessionstatechange", e.getMessage());
        }
    }

    /**
     * Receives either certificate HTML or "-50". The toolbar visibility is applied first so it
     * holds on both paths; "-50" leads to the reset at the end instead of rendering.
     */
    static void showCertificate(CertificateActivity activity, String result) {
        if (activity.hideToolbar) {
            activity.toolbarShadow.setVisibility(View.GONE);
            activity.toolbar.setVisibility(View.GONE);
        } else {
            activity.toolbarShadow.setVisibility(View.VISIBLE);
            activity.toolbar.setVisibility(View.VISIBLE);
        }
        if (!result.equals("-50")) {
            activity.webView.setWebViewClient(new CertificateWebViewClient(activity));
            // No base URL is given, so the HTML is loaded as inline data.
            activity.webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            activity.webView.requestFocus(View.FOCUS_DOWN);
            Bundle postParams = new Bundle();
            postParams.putString("message", activity.certificateTitle);
            postParams.putString("link", activity.certificateFbImage);
            postParams.putString("name", activity.certificateFbImage);
            postParams.putString("description", activity.certificateDesc);
            // These copies are what handlePendingAction puts into the feed dialog: title as name,
            // client as caption, desc as description and fbimage as link.
            activity.shareName = activity.certificateTitle;
            activity.shareDescription = activity.certificateDesc;
            activity.shareLink = activity.certificateFbImage;
            activity.shareCaption = activity.certificateClient;
            // This closes the dialog opened by onCreate or startCertificateAction before the
            // certificate loads.
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Gallery images are sent as a ';' separated list of encoded URLs
            String[] images = activity.certificateGallery.split(";");
            // split always yields at least one element: an empty gallery gives [""] and a count of
            // 1, "a;b;c" gives 3, and "a;b;" gives 2 because trailing empty parts are dropped.
            activity.imageCount = images.length;
            ArrayList<ImageView> imageViews = new ArrayList<>();
            for (int i = 0; i < images.length; i++) {
                // The single-argument decode uses the platform default charset and turns '+' into
                // a space as well as decoding %xx escapes.
                String imageUrl = URLDecoder.decode(images[i]);
                // The view is added to the list before the try, so imageViews.get(i) stays aligned
                // with i even when an earlier image failed.
                imageViews.add(new ImageView(activity.selfContext));
                try {
                    PicassoHolder.getPicasso(activity.selfContext).load(imageUrl)
                            .placeholder(R.drawable.origigitransp)
                            .into(imageViews.get(i));
                    activity.imageGallery.addView(imageViews.get(i));
                } catch (Exception e) {
                    // image is skipped
                }
            }
            // The counter label always starts on the first image; imageCount also counts images
            // whose loading threw.
            activity.galleryInfoText.setText("1 / " + activity.imageCount);
            return;
        }
        // User no longer valid: close the wait box, clear stored data and go back to start
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.clear();
        editor.commit();
        activity.startActivity(new Intent(activity.getApplicationContext(), Main.class));
    }

    /**
     * The bound check is there because unbindService throws on a connection that is not bound;
     * onStop and onDestroy may both get here.
     */
    private void unbindCertificateService() {
        if (this.bound) {
            unbindService(serviceConnection);
            this.bound = false;
        }
    }

    /**
     * Shows the blocking progress dialog before starting the task; showCertificate dismisses it
     * when a certificate is shown.
     */
    static void startCertificateAction(CertificateActivity activity) {
        activity.progressDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.tt_loadingwait), true);
        new FetchCertificateTask(activity, (byte) 0).execute();
    }

    /**
     * Only POST_STATUS_UPDATE does anything. The feed dialog needs both a fetched currentUser and
     * publish_actions; if either is missing, the action stays pending and the next onResume or
     * session change retries it. Any exception is only logged.
     */
    final void handlePendingAction() {
        try {
            PendingAction previouslyPendingAction = pendingAction;
            switch (previouslyPendingAction) {
                case POST_STATUS_UPDATE:
                    try {
                        if ((currentUser != null) && hasPublishPermission()) {
                            try {
                                Bundle postParams = new Bundle();
                                postParams.putString("name", shareName);
                                postParams.putString("caption", shareCaption);
                                postParams.putString("description", shareDescription);
                                postParams.putString("link", shareLink);
                                // Checked and set before the dialog is built, so a retry that
                                // arrives while the dialog is up returns without showing another.
                                if (!feedDialogShown) {
                                    feedDialogShown = true;
                                    // The dialog posts through the active session, and its outcome
                                    // goes to FacebookWebDialogListener.
                                    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
                                            Session.getActiveSession(),
                                            postParams))
                                            .setOnCompleteListener(new FacebookWebDialogListener(this))
                                            .build();
                                    feedDialog.show();
                                }
                            } catch (Exception e) {
                                Log.v("publishFeedDialog", e.getMessage());
                            }
                        } else {
                            pendingAction = PendingAction.POST_STATUS_UPDATE;
                        }
                    } catch (Exception e) {
                        Log.v("postStatusUpdate", e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.v("handlependingaction", e.getMessage());
        }
    }

    /**
     * "true" starts a share report tagged "tw" and confirms; "false" shows the error text; any
     * other result string shows nothing.
     */
    static void onTweetResult(CertificateActivity activity, String result) {
        if (result.equals("true")) {
            new ShareCertificateTask(activity, (byte) 0).execute(new String[] {"tw"});
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tt_done) + "!")
                    .setTitle("Tweet")
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.button_ok), null)
                    .show();
        } else if (result.equals("false")) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tt_error) + "!")
                    .setTitle("Tweet")
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.button_ok), null)
                    .show();
        }
    }

    /**
     * Marks a post as pending, then either runs it or starts whatever it still needs. With
     * permission it runs at once. An open session without permission requests publish_actions and
     * returns, and onSessionStateChange resumes the post. A session created but not yet opened is
     * opened for reading with basic_info, and a closed one is replaced through openActiveSession
     * with UI allowed. Those two branches fall through to the allowNoSession check. With no active
     * session, only that check can act.
     */
    final void performPublish() {
        PendingAction action = PendingAction.POST_STATUS_UPDATE;
        // Read once at the start, so a change to shareDialogAvailable during the call has no
        // effect here.
        boolean allowNoSession = shareDialogAvailable;
        try {
            Log.v("performPublish", "start");
            Session session = Session.getActiveSession();
            if (session != null) {
                Log.v("performPublish", "session not null");
                pendingAction = action;
                if (hasPublishPermission()) {
                    Log.v("performPublish", "session has persmissions");
                    // We can do the action right away.
                    handlePendingAction();
                    return;
                } else if (session.isOpened()) {
                    Log.v("performPublish", "session doesn't have permissions, is opened");
                    // We need to get new permissions, then complete the action when we get called back.
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, "publish_actions"));
                    return;
                } else if (!session.isOpened() && !session.isClosed()) {
                    Log.v("performPublish", "session doesn't have permissions, isn't opened");
                    Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(Arrays.asList(
                            new String[]{"basic_info"}));
                    openRequest.setCallback(sessionCallback);
                    session.openForRead(openRequest);
                } else {
                    Log.v("performPublish", "else");
                    Session.openActiveSession(this, true, sessionCallback);
                }
            }
            if (allowNoSession) {
                Log.v("performPublish", "allow no session");
                pendingAction = action;
                handlePendingAction();
            }
        } catch (Exception e) {
            Log.v("performPublish", e.getMessage());
        }
    }

    /**
     * Returns false when there is no active session, when it lacks publish_actions, or when
     * reading its permissions throws.
     */
    private static boolean hasPublishPermission() {
        boolean result = false;
        try {
            Session session = Session.getActiveSession();
            if (session != null) {
                Log.v("hasPublishPermission", session.getPermissions().toString());
            }
            if((session != null) && session.getPermissions().contains("publish_actions")) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.v("hasPublishPermission", e.getMessage());
        }
        return result;
    }

    /**
     * A logged-in user is asked to confirm the tweet with their name shown, with an option to
     * switch accounts. Otherwise authorization starts, and its result comes back through
     * tweetCallback.
     */
    static void shareOnTwitter(CertificateActivity activity) {
        if (activity.socialSession.isLoggedIn()) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tt_youwilltweetas) + " "
                            + activity.socialSession.getUserName())
                    .setTitle("Tweet")
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.button_ok), new CertificateTweetConfirmListener(activity))
                    .setNegativeButton(activity.getString(R.string.tt_changeuser),
                            new ShareDialogListener(activity))
                    .show();
        } else {
            activity.socialSession.authorize();
        }
    }

    /**
     * Keeps the sliding menu from being swiped open, fades the gallery in over 200 ms and fades out the toolbar, action
     * bar, their shadows and the main layout over 100 ms. Each of those views is set GONE right
     * after its animation starts, and one AnimationSet instance is shared by all five.
     */
    public final void showGallery() {
        slidingMenu.disableMenuSwipe();
        AnimationSet setFadeIn = new AnimationSet(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        setFadeIn.addAnimation(fadeIn);
        AnimationSet setFadeOut = new AnimationSet(true);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(100);
        setFadeOut.addAnimation(fadeOut);
        galleryLayout.setVisibility(View.VISIBLE);
        imageGallery.startAnimation(setFadeIn);
        toolbar.startAnimation(setFadeOut);
        toolbar.setVisibility(View.GONE);
        toolbarShadow.startAnimation(setFadeOut);
        toolbarShadow.setVisibility(View.GONE);
        actionbar.startAnimation(setFadeOut);
        actionbar.setVisibility(View.GONE);
        actionbarShadow.startAnimation(setFadeOut);
        actionbarShadow.setVisibility(View.GONE);
        mainLayout.startAnimation(setFadeOut);
        mainLayout.setVisibility(View.GONE);
        galleryInfoLayout.setVisibility(View.VISIBLE);
        currentImage = 1;
    }

    /**
     * Forwarding to the lifecycle helper lets login, permission and share-dialog results reach
     * sessionCallback and dialogCallback. dialogCallback is created with the instance, so it is
     * set by the time this runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);

    }
    /**
     * Outside the gallery, back opens CertificatesActivity without calling super, so this activity
     * is not finished. Inside the gallery, the gallery fades out over 200 ms, the hidden views
     * come back with a 300 ms fade-in, and the sliding menu returns to the content.
     */
    @Override
    public void onBackPressed() {
        if(!galleryShown) {
            Intent openCertificates = new Intent(this, CertificatesActivity.class);
            startActivity(openCertificates);
        } else {
            AnimationSet setFadeOut = new AnimationSet(true);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(200);
            setFadeOut.addAnimation(fadeOut);
            imageGallery.startAnimation(setFadeOut);
            AnimationSet setFadeIn = new AnimationSet(true);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(300);
            setFadeIn.addAnimation(fadeIn);
            toolbar.setVisibility(View.VISIBLE);
            toolbarShadow.setVisibility(View.VISIBLE);
            actionbar.setVisibility(View.VISIBLE);
            actionbarShadow.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            toolbar.startAnimation(setFadeIn);
            toolbarShadow.startAnimation(setFadeIn);
            actionbar.startAnimation(setFadeIn);
            actionbarShadow.startAnimation(setFadeIn);
            mainLayout.startAnimation(setFadeIn);
            galleryLayout.setVisibility(View.GONE);
            slidingMenu.enableMenuSwipe();
            galleryShown = false;
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. It reapplies the
     * gallery-mode visibility so that layout is kept while the gallery is up.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(galleryShown) {
            galleryLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            actionbar.setVisibility(View.GONE);
            actionbarShadow.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the location service before super.onCreate and marks it bound without checking
     * bindService's result. The Facebook helper is created before pendingAction is restored from
     * the key that onSaveInstanceState writes. A stored user id of "nouser" sends the user to
     * Main, but the rest of the method still runs and wires the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("certificates","binding");
        Intent intent = new Intent(this, LocationService.class);
        bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.bound = true;
        super.onCreate(savedInstanceState);
        selfContext = this;

        // Facebook
        lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
        lifecycleHelper.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(pendingActionKey);
            pendingAction = PendingAction.valueOf(name);
        }

        // Screen receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
        appHelper = new com.lannevio.android.AppHelper();
        com.lannevio.android.ForegroundTracker.setForeground(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        userId = preferences.getString("app_userid", "nouser");
        language = preferences.getString("app_lang", "en");
        // The locale from app_lang (default "en") is applied before setContentView, so the
        // inflated layout and later getString calls use that language.
        Locale locale = new Locale(language.toLowerCase());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.certificate);
        webView = (WebView) findViewById(R.id.webCertificate);
        WebSettings webSettings = webView.getSettings();
        // Script and zoom are enabled for the server's certificate HTML.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Sliding menu
        slidingMenu = new SlidingMenuClass();
        slidingMenu.activity = this;
        slidingMenu.context = selfContext;
        slidingMenu.setupMenu();
        // Scan icon
        scanIcon = (ImageView) findViewById(R.id.scanicon);
        scanIcon.setOnClickListener(new CertificateCaptureListener(this));
        // The promotion count is fetched only for a stored user id.
        if (!"nouser".equals(userId)) {
            AccountFetcher fetcher = new AccountFetcher();
            promotionCount = fetcher.getPromotionCount(userId);
        }
        if ("nouser".equals(userId)) {
            Intent noAccess = new Intent(this, Main.class);
            noAccess.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            noAccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(noAccess);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A load starts only when the extras carry code_id; without it no progress dialog
                // is shown and the WebView stays empty.
                certificateCode = extras.getString("code_id");
                lastCode = extras.getString("lastcode");
                // Display certificate
                if (certificateCode != null) {
                    String certificateCode2 = certificateCode;
                    progressDialog = ProgressDialog.show(this, "",
                            getString(R.string.tt_loadingwait), true);
                    new CertificateLoadTask(this, (byte) 0).execute(new String[] {certificateCode2});
                }
            }
        }
        // Facebook login button
        facebookShareButton = (LoginButton) findViewById(R.id.button_FB_share);
        facebookShareButton.setBackgroundResource(R.drawable.fb_button);
        facebookShareButton.setUserInfoChangedCallback(new CertificateUserInfoListener(this));
        facebookShareButton.setOnClickListener(new PhotoSubmitClickListener(this));
        // True when the installed Facebook app can present the native share dialog; performPublish
        // uses this to allow posting with no session.
        shareDialogAvailable = FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);

        // Twitter
        socialSession = new SocialSession(this);
        socialSession.setCallback(tweetCallback);
        // Twitter login button
        twitterShareButton = (TWLogin) findViewById(R.id.button_TW_share);
        twitterShareButton.setOnClickListener(new StatusSubmitClickListener(this));
        // QR button
        qrButton = (ImageButton) findViewById(R.id.button_show_qr);
        qrButton.setOnClickListener(new CertificateCodeListener(this));
        // Delete button
        deleteButton = (ImageButton) findViewById(R.id.button_thrash);
        deleteButton.setOnClickListener(new CertificateDeleteListener(this));
        // Number of current promotions
        if (!"nouser".equals(userId)) {
            AccountFetcher fetcher = new AccountFetcher();
            promotionCount = fetcher.getPromotionCount(userId);
        }
        // Gallery
        imageGallery = (ViewFlipper) findViewById(R.id.certificate_image_gallery);
        actionbar = (LinearLayout) findViewById(R.id.actionbar);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        actionbarShadow = findViewById(R.id.actionbar_shadow);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        galleryLayout = (RelativeLayout) findViewById(R.id.certificates_gallery_layout);
        galleryInfoLayout = (RelativeLayout) findViewById(R.id.galleryinfo);
        galleryInfoText = (TextView) findViewById(R.id.galleryinfotext);
        // Touches on the gallery go to CertificateTouchListener, which takes the activity and so
        // can reach its gallery state.
        imageGallery.setOnTouchListener(new CertificateTouchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }
        // Unbind service
        unbindCertificateService();
        // Facebook
        lifecycleHelper.onDestroy();
    }

    /**
     * Location updates stop only when ScreenReceiver has recorded the screen as off and the
     * service is connected. The foreground flag is cleared after super.onPause.
     */
    @Override
    protected void onPause() {
        // Facebook
        lifecycleHelper.onPause();
        if ((ScreenReceiver.screenOff) && (locationService != null)) {
            locationService.stopUpdates();
        }
        super.onPause();
        com.lannevio.android.ForegroundTracker.setForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook
        lifecycleHelper.onResume();
        handlePendingAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Facebook
        lifecycleHelper.onSaveInstanceState(outState);
        outState.putString(pendingActionKey, pendingAction.name());
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.lannevio.android.ForegroundTracker.setForeground(true);
    }

    /**
     * If the foreground flag still reads false from onPause, location updates stop and the binding
     * is kept until onDestroy; otherwise the binding is released now.
     */
    @Override
    protected void onStop() {
        if (!com.lannevio.android.ForegroundTracker.isForeground()) {
            if (this.locationService != null) this.locationService.stopUpdates();
            Log.v("certificates","stopservice");
        } else {
            unbindCertificateService();
        }
        super.onStop();
    }

    /**
     * Facebook dialog callback
     * */
    private FacebookDialog.Callback dialogCallback = new CertificateFacebookDialogCallback(this);

}
