/*
 * Loads and shows one promotion, then lets the user share it to Facebook or Twitter and browse its
 * image gallery. onCreate reads the user id and language from default preferences, applies the
 * locale, wires the buttons and sliding menu, and starts PromotionLoadTask with the "id" extra
 * while a progress dialog shows. loadCertificate fetches the promotion JSON and fills the string
 * fields. showPromotion renders the returned HTML, builds the share text and fills the
 * ViewFlipper. Facebook sharing runs through pendingAction: performPublish sets it and opens the
 * session or asks for permission, and handlePendingAction shows the feed dialog once a user and
 * permission exist. onSessionStateChange and updateUi re-enter that path on session changes.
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
import android.webkit.WebViewClient;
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
import com.lannevio.android.AccountManager;
import com.lannevio.android.AppHelper;
import com.lannevio.android.CertificateRepository;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.HttpHelper;
import com.lannevio.android.LocationService;
import com.lannevio.android.NotificationStore;
import com.lannevio.android.PicassoHolder;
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

public class PromotionActivity extends Activity {
	
	String name = "";
	String message = "";
	String title = "";
	String image = "";
	String desc = "";
	String promotionId = "";
	/**
	 * Compared against "1" in showPromotion; only that value makes the QR button visible, since
	 * onCreate starts it INVISIBLE.
	 */
	String hasCode = "0";
	String client = "";
	String gallery = "";	
	/**
	 * Replaced in onCreate by AccountFetcher.getPromotionCount whenever a user id other than
	 * "nouser" is stored.
	 */
	String points = "0";
	/**
	 * galleryCount becomes the number of ';'-separated gallery entries in showPromotion;
	 * galleryIndex is 1-based and showGallery resets it to 1.
	 */
	int galleryCount = 1;
	int galleryIndex = 1;
	WebView certificateWebView;	
	
	SlidingMenuClass slidingMenu;
	
	ImageView scanIcon;
	
	/**
	 * Bundle key under which onSaveInstanceState stores pendingAction.name(); onCreate reads it
	 * back with valueOf, so a share begun before the activity is recreated can resume.
	 */
	private final String pendingActionKey = "com.lannevio.android:PendingAction";
    private UiLifecycleHelper uiHelper;
    PendingAction pendingAction = PendingAction.NONE;
    GraphUser graphUser;
    String shareName = "";
    String shareDescription = "";
    String shareLink = "";
    String shareCaption = "";
    /**
     * Computed once in onCreate; performPublish uses it to call handlePendingAction even when
     * there is no active session.
     */
    private boolean canShareDialog;
    /**
     * Chooses what Back does: false leaves for PromotionsActivity, true closes the gallery and
     * restores the bars; onConfigurationChanged reapplies gallery mode while it is true.
     */
    Boolean galleryShown = false;
	
	SharedPreferences prefs;
	Context appContext;
	AccountManager appSettings;
	String userId;
	String lang;
	ImageButton trashButton;
	ImageButton qrButton;
	
	RelativeLayout toolbar;
	/**
	 * 0/1 flag for the toolbar that a tap on the gallery toggles; the gallery opens with it hidden.
	 */
	int controlsVisible = 0;
	private View toolbarShadow;
	private View actionbarShadow;
	LinearLayout mainLayout;
	RelativeLayout galleryLayout;
	RelativeLayout galleryInfoLayout;
	TextView galleryInfoText;
	private LinearLayout actionbar;
	ProgressDialog progressDialog;
	
	ViewFlipper galleryFlipper;
	
	final GestureDetector gestureDetector;
	
	LoginButton fbShareButton;
	final TweetCallback twitterCallback;
	TWLogin twitterButton;	
	
	SocialSession twitterHelper;
	
	AppHelper appConfig;
	
    LocationService locationService;
    /**
     * Set when onStart binds, so unbindLocationService unbinds at most once, whether it is reached
     * from onStop or onDestroy.
     */
    Boolean bound = false;
    
    BroadcastReceiver screenReceiver;
    
    /**
     * Guards handlePendingAction: once set, repeated session callbacks skip opening another feed
     * dialog.
     */
    Boolean feedDialogShown = false;
	
	/**
	 * The gesture detector and tweet callback are final and take this activity, so they are built
	 * here rather than in onCreate.
	 */
	public PromotionActivity() {
		gestureDetector = new GestureDetector(new ImageGestureListener(this));
		twitterCallback = new TweetCallbackImpl(this);
	}
	
	private ServiceConnection serviceConnection = new PromotionServiceConnection(this);
	
    /*
     * Facebook session state callback
     */
    private Session.StatusCallback sessionCallback = new SessionStatusCallback(this); 
	
    /*
     * Facebook dialog callback
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialogCallback(this);
	
	/*
	 * React to facebook session changes, continue pending action when the token was updated
	 */
	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		try
		{
			// A cancel or authorization failure while a share is pending drops it, so the updateUi
			// call below does not retry the publish.
			if (pendingAction != PendingAction.NONE &&
					(exception instanceof FacebookOperationCanceledException ||
					exception instanceof FacebookAuthorizationException)) {
				pendingAction = PendingAction.NONE;
			} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
				Request.executeMeRequestAsync(session, new UserFetchCallback(this));
				handlePendingAction();
			}
			// Runs on every state change; it calls performPublish again whenever the session is
			// open and a post is still pending.
			updateUi();
		}
		catch(Exception ex)
		{
			Log.v("onsessionstatechange", ex.getMessage());
		}
	}
	
	/*
	 * Show the loaded promotion and fill the image gallery; "-50" resets the stored user and returns to login
	 */
	void showPromotion(String result) {
		// result comes from loadCertificate: promotion HTML, an error text, or "-50", which clears
		// the preferences below.
		if (!result.equals("-50"))
		{
			// Replaces the PromotionSslWebViewClient that loadCertificate set, before the HTML is
			// loaded with no base URL.
			certificateWebView.setWebViewClient(new PromotionWebViewClient(this));
			certificateWebView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
			certificateWebView.requestFocus(View.FOCUS_DOWN);
			
			Bundle params = new Bundle();
			params.putString("message", title);
			params.putString("link", appConfig.notificationUrl + "?id=" + promotionId);
			params.putString("name", appConfig.notificationUrl + "?id=" + promotionId);
			params.putString("description", desc);
			
	        if (hasCode.equals("1"))
	        	qrButton.setVisibility(View.VISIBLE);
	        
	        shareName = title;
	        shareDescription = desc;
	        // With promotionId "42" and lang "en" this yields notificationUrl + "?id=42&v=2&lang=en"; the
	        // Facebook feed dialog later uses it as "link".
	        shareLink = appConfig.notificationUrl + "?id=" + promotionId + "&v=2&lang=" + lang;
	        shareCaption = client;
			
			// Closes the dialog opened in onCreate before the load task started.
			if (progressDialog.isShowing())
        		progressDialog.dismiss();
			
			// Each entry is URL-decoded and loaded into its own ImageView. An empty gallery string
			// still splits into one entry, so galleryCount is at least 1.
			String[] images = gallery.split(";");
			galleryCount = images.length;
			ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
			
			for (int i = 0; i < images.length; i++)
			{
				String imageUrl = URLDecoder.decode(images[i]);
				imageViews.add(new ImageView(getApplicationContext()));
				
				// Failures are swallowed per image, so one bad entry does not stop the rest from
				// being added to the flipper.
				try
				{
					PicassoHolder.getPicasso(appContext).load(imageUrl)
						.placeholder(R.drawable.origigitransp).into(imageViews.get(i));
					galleryFlipper.addView(imageViews.get(i));
				}
				catch(Exception ex) { }
			}
			
			// The counter always starts at the first image, matching galleryIndex = 1 in
			// showGallery.
			galleryInfoText.setText("1 / " + galleryCount);
			return;
		}
		
		// Closes the dialog, clears every default preference, including app_userid, so the next
		// onCreate reads "nouser"; then Main is started.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		startActivity(new Intent(getApplicationContext(), Main.class));
	}
	
	/*
	 * Stop Service, if not already done
	 */
    private void unbindLocationService() {
    	if (bound) {
            unbindService(serviceConnection);
            bound = false;    		
    	}
    }	
	
    /*
     * Share to twitter, login first if needed
     */
    void showTwitterDialog() {
    	// When logged in, a dialog names the account and offers to tweet or switch users.
    	// Otherwise authorize starts, and the outcome reaches twitterCallback, registered in
    	// onCreate.
    	if (twitterHelper.isLoggedIn())
    	{
    		new AlertDialog.Builder(this)
    			.setMessage(getString(R.string.tt_youwilltweetas) + " " + twitterHelper.getUserName())
    			.setTitle("Tweet")
    			.setCancelable(true)
    			.setPositiveButton(getString(R.string.button_ok), new TweetConfirmListener(this))
    			.setNegativeButton(getString(R.string.tt_changeuser), new ReconnectClickListener(this))
    			.show();
    	}
    	else
    	{
    		twitterHelper.authorize();
    	}
    }	
    
    /*
     * Show result of tweet
     */
    void onTweetResult(String result) {
    	// Only "true" and "false" are handled; any other result shows nothing. A share report with
    	// "tw" is sent only on success.
    	if (result.equals("true"))
    	{
    		new SharePromotionTask(this).execute("tw");
    		new AlertDialog.Builder(this)
    			.setMessage(getString(R.string.tt_done) + "!")
    			.setTitle("Tweet")
    			.setCancelable(true)
    			.setPositiveButton(getString(R.string.button_ok), null)
    			.show();
    	}
    	else if (result.equals("false"))
    	{
    		new AlertDialog.Builder(this)
    			.setMessage(getString(R.string.tt_error) + "!")
    			.setTitle("Tweet")
    			.setCancelable(true)
    			.setPositiveButton(getString(R.string.button_ok), null)
    			.show();
    	}
    }
	
	/**
	 * Fetches the promotion with HttpHelper.fetchUrl, using a URL made from action=notification,
	 * the promotion id and the user id. It returns "-50", the JSON "resp" field, or the localized
	 * tt_cantopencert text on any exception, including a missing key. Fields are assigned in
	 * order, so a failure partway leaves the earlier ones updated.
	 */
	final String loadCertificate() {
		certificateWebView = (WebView)findViewById(R.id.promo_webCertificate);
		WebViewClient webViewClient = new PromotionSslWebViewClient(this);
		certificateWebView.setWebViewClient(webViewClient);

		String retValue = "";
		
		try
		{
			String contentUrl = appConfig.appUrl + "?action=notification&id=" + promotionId + "&user_id=" + this.userId;			
			Log.v("promotion", contentUrl);	
			String result = HttpHelper.fetchUrl(contentUrl);

			String ret = result.toString();
			
			// Whitespace is stripped before comparing, so a body such as " -50\n" still matches
			// and is returned as "-50".
			if (ret.replaceAll("\\s+","").equals("-50"))
			{
				retValue = ret.replaceAll("\\s+","");
			}
			else
			{
				JSONObject obj = new JSONObject(ret);
				JSONObject card = obj.getJSONObject("notification");
				
				retValue = card.getString("resp");
				name = card.getString("name");
				message = card.getString("message");
				title = card.getString("title");
				image = card.getString("image");
				desc = card.getString("desc");
				hasCode = card.getString("hascode");
				client = card.getString("client");
				gallery = card.getString("gallery");
			}
		}
		catch(Exception ex)
		{
			retValue = this.getString(R.string.tt_cantopencert);
		}	
		return retValue;
	}
	
	@Override
	public void onBackPressed()
	{
		// Outside the gallery, Back starts PromotionsActivity without calling super, so this
		// activity is not finished here.
		if (galleryShown == false)
		{
			Intent activity = new Intent(this, PromotionsActivity.class);	
			startActivity(activity);
		}
		else
		{
			AnimationSet fadeOut = new AnimationSet(true);
			Animation fade = new AlphaAnimation(1.0f, 0.0f);
			fade.setDuration(200);
			fadeOut.addAnimation(fade);
			galleryFlipper.startAnimation(fadeOut);
			
			// One AnimationSet instance is started on all five restored views, so they fade in
			// together over 300 ms.
			AnimationSet fadeIn = new AnimationSet(true);
			Animation shade = new AlphaAnimation(0.0f, 1.0f);
			shade.setDuration(300);
			fadeIn.addAnimation(shade);
			
			toolbar.setVisibility(View.VISIBLE);
			toolbarShadow.setVisibility(View.VISIBLE);
			actionbar.setVisibility(View.VISIBLE);
			actionbarShadow.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			
			toolbar.startAnimation(fadeIn);
			toolbarShadow.startAnimation(fadeIn);
			actionbar.startAnimation(fadeIn);
			actionbarShadow.startAnimation(fadeIn);
			mainLayout.startAnimation(fadeIn);
			
			// The gallery is hidden at once, while the 200 ms fade-out runs on the flipper, and
			// the sliding menu may be swiped open again.
			galleryLayout.setVisibility(View.GONE);
			slidingMenu.enableMenuSwipe();
			galleryShown = false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies gallery-mode visibility after a configuration change delivered to this
		// activity, so the bars and main layout stay hidden.
		if (galleryShown == true)
		{
	    	galleryLayout.setVisibility(View.VISIBLE);
	    	
			toolbar.setVisibility(View.GONE);
			toolbarShadow.setVisibility(View.GONE);
			actionbar.setVisibility(View.GONE);
			actionbarShadow.setVisibility(View.GONE);
	    	
	    	mainLayout.setVisibility(View.GONE);
		}
	}	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
        // The Facebook helper must exist and receive onCreate before the lifecycle methods below
        // forward to it.
        this.uiHelper = new UiLifecycleHelper(this, this.sessionCallback);
        this.uiHelper.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(this.pendingActionKey);
            this.pendingAction = PendingAction.valueOf(name);
        }

		// Registered on every onCreate and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);		
		
		appConfig = new AppHelper();
		ForegroundTracker.setForeground(true);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);			
		// Missing preferences default to "nouser" and "en".
		userId = prefs.getString("app_userid", "nouser");
		lang = prefs.getString("app_lang", "en");
		
		/* Set locale */
		Locale locale = new Locale(lang.toLowerCase());
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,	getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.promotion);

		certificateWebView = (WebView)findViewById(R.id.promo_webCertificate);
		
		WebSettings webSettings = certificateWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);			
		
		// Without a stored user, Main starts with CLEAR_TOP and NEW_TASK; the rest of onCreate
		// still runs and wires the views.
		if ("nouser".equals(userId))
		{
			Intent intent = new Intent(PromotionActivity.this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
			startActivity(intent);			
		}
		else
		{
			Bundle extras = getIntent().getExtras();
			// Without extras no load task starts and progressDialog stays null.
			if (extras != null) {					
				promotionId = extras.getString("id");

				/* Copy certificates and notifications locally */
				if (extras.getString("reload") != null)
				{
					CertificateRepository repository = new CertificateRepository(this);
					repository.syncCertificates(userId);	
					repository.close();
					
					NotificationStore notifications = new NotificationStore(this);
					notifications.syncPromotions(userId);	
					notifications.close();
				}
				
				progressDialog = ProgressDialog.show(this, "", 
		        		getString(R.string.tt_loadingwait), true);
				// The task is given the promotion id; the progress dialog above stays up until
				// showPromotion dismisses it.
				new PromotionLoadTask(this).execute(promotionId);
			}
		}
		
		this.fbShareButton = (LoginButton)findViewById(R.id.promo_button_FB_share);
		this.fbShareButton.setBackgroundResource(R.drawable.fb_button);
		this.fbShareButton.setUserInfoChangedCallback(new UserInfoChangedListener(this));
		this.fbShareButton.setOnClickListener(new ShareClickListener(this));
		
		// Checked once; performPublish reads it through canShareDialog.
		canShareDialog = FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		
		twitterHelper = new SocialSession(this);
    	twitterHelper.setCallback(twitterCallback);
		
		this.twitterButton = (TWLogin)findViewById(R.id.promo_button_TW_share);
		this.twitterButton.setOnClickListener(new ShareLinkClickListener(this));
		
		this.qrButton = (ImageButton)findViewById(R.id.promo_button_show_qr);
		this.qrButton.setOnClickListener(new CodeClickListener(this));
		// Hidden until showPromotion sees hasCode "1".
		this.qrButton.setVisibility(View.INVISIBLE);
		
		this.trashButton = (ImageButton)findViewById(R.id.promo_button_thrash);
		this.trashButton.setOnClickListener(new DeleteNotificationClickListener(this));
		
		// The menu needs its activity and context assigned before setupMenu.
		slidingMenu = new SlidingMenuClass();
		slidingMenu.activity = PromotionActivity.this;
		slidingMenu.context = appContext;
		slidingMenu.setupMenu();		
		
		this.scanIcon = (ImageView)findViewById(R.id.scanicon);
		this.scanIcon.setOnClickListener(new PromotionCaptureClickListener(this));
		
		if (!"nouser".equals(userId))
		{
			AccountFetcher fetcher = new AccountFetcher();
			points = fetcher.getPromotionCount(userId);
		}
		
		galleryFlipper = (ViewFlipper)findViewById(R.id.promotion_image_gallery);
		
		actionbar = (LinearLayout)findViewById(R.id.actionbar);
		actionbarShadow = findViewById(R.id.actionbar_shadow);
		toolbar = (RelativeLayout)findViewById(R.id.toolbar);
		toolbarShadow = findViewById(R.id.toolbar_shadow);
		
		mainLayout = (LinearLayout)findViewById(R.id.promo_mainLayout);
		galleryLayout = (RelativeLayout)findViewById(R.id.promotion_gallery_layout);
		
		galleryInfoLayout = (RelativeLayout)findViewById(R.id.promotion_galleryinfo);
		galleryInfoText = (TextView)findViewById(R.id.promotion_galleryinfotext);
		
		// Touches on the flipper go to PromotionTouchListener, for swiping between gallery images.
		galleryFlipper.setOnTouchListener(new PromotionTouchListener(this));
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try
		{
			unregisterReceiver(screenReceiver);
		}
		catch(Exception ex) { }
		/* Stop Service, if not already done */
        unbindLocationService();
		
		this.uiHelper.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing dialogCallback lets results of Facebook dialogs started from this activity reach
        // it.
        this.uiHelper.onActivityResult(requestCode, resultCode, data, this.dialogCallback);
    }	

	
	@Override
    protected void onPause() {
        this.uiHelper.onPause();
        
		/* Stop updates */
		if (ScreenReceiver.screenOn == true && locationService != null)
			locationService.stopUpdates();
        
        super.onPause();
        // Disabled after pausing; onStart and onCreate enable it again, and onStop reads it to
        // choose between stopping updates and unbinding.
        ForegroundTracker.setForeground(false);
    }
	

	
	@Override
    protected void onResume() {
        super.onResume();
        this.uiHelper.onResume();
        updateUi();
    }	
	

	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.uiHelper.onSaveInstanceState(outState);

        outState.putString(this.pendingActionKey, this.pendingAction.name());
    }	
	

	
	@Override
	protected void onStart() {
		super.onStart();
		ForegroundTracker.setForeground(true);
		
		/* Bind to LocationService */
		Log.v("certificates","binding");
        Intent intent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE creates the service if needed; bound is set regardless of bindService's
        // return value.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}	
	
	
	
	@Override
    protected void onStop() {
		// With the tracker disabled, only location updates stop and the binding stays for
		// onDestroy; otherwise the service is unbound now.
		if (ForegroundTracker.isForeground() == false)
		{
			/* Stop location updates */
			if (locationService != null)
				locationService.stopUpdates();
			Log.v("certificates","stopservice");
		}
		else
			unbindLocationService();		
		
        super.onStop();
    }		

	
	/*
	 * Update UI according to status (auth / not auth in facebook)
	 */
    final void updateUi() {    	
    	try
    	{
    		Session session = Session.getActiveSession();
    		// A publish is resumed only when a session is open and a post is pending; otherwise
    		// nothing happens.
    		boolean enableButtons = (session != null && session.isOpened());

            if (enableButtons && pendingAction == PendingAction.POST_STATUS_UPDATE) {
            	performPublish();
            }
    	}
    	catch(Exception ex)
    	{
    		Log.v("upadteui",ex.getMessage());
    	}
    }	

    /*
     * Handle what to do with pendingaction (e.g., publish share dialog) 
     */
    @SuppressWarnings("deprecation")
	final void handlePendingAction(){
    	try
    	{
    		PendingAction previouslyPendingAction = this.pendingAction;
    		
	    	// Only POST_STATUS_UPDATE does anything; every other action is ignored.
	    	switch (previouslyPendingAction) {
            case POST_STATUS_UPDATE:
            	try
            	{
                    // The feed dialog needs both the signed-in user and publish_actions. Without
                    // either, the action stays pending for the next session change.
                    if (this.graphUser != null && hasPublishPermission()) {
                        try{
                            Bundle params = new Bundle();
                        	params.putString("name", shareName);
                            params.putString("caption", shareCaption);
                            params.putString("description", shareDescription);
                            params.putString("link", shareLink);

                            if (!feedDialogShown)
                            {
                            	feedDialogShown = true;
                            	
	                            // Built with name, caption, description and link from
	                            // showPromotion, so it shares the values captured when the
	                            // promotion loaded.
	                            WebDialog feedDialog = (
	                                    new WebDialog.FeedDialogBuilder(this,
	                                        Session.getActiveSession(),
	                                        params))
	                                    .setOnCompleteListener(new FacebookPostCompleteListener(this))
	                                    .build();
	                            feedDialog.show();
                            }
                        }
                        catch(Exception ex)
                    	{
                    		Log.v("publishFeedDialog",ex.getMessage());
                    	}
                    } else {
                    	this.pendingAction = PendingAction.POST_STATUS_UPDATE;
                    }
            	}
            	catch(Exception ex)
            	{
            		Log.v("postStatusUpdate",ex.getMessage());
            	}

                break;
            default:
            	break;
	    	}
    	}
    	catch(Exception ex)
    	{
    		Log.v("handlependingaction",ex.getMessage());
    	}
    }	
    
    
    /* 
     * Start or finish publishing to facebook.
     */
    final void performPublish() {
        // Always sets POST_STATUS_UPDATE as pending before any session step, so the session
        // callback can finish the share.
        PendingAction action = PendingAction.POST_STATUS_UPDATE;
    	
        boolean canShare = canShareDialog;
		try
		{
	        Session session = Session.getActiveSession();
	        // With a session there are three paths. If publish permission is present, the share
	        // runs now. If the session is open but lacks it, publish_actions is requested and the
	        // result arrives as OPENED_TOKEN_UPDATED. Otherwise the session is opened for
	        // basic_info, or a new active session is opened, and the method falls through.
	        if (session != null){
	            this.pendingAction = action;
	            if (hasPublishPermission()) {
	                // We can do the action right away.
	                handlePendingAction();
	                return;
	            } else if (session.isOpened()) {
	                // We need to get new permissions, then complete the action when we get called back.
	                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, "publish_actions"));
	                return;
	            }
	            else
	            {
	            	if (!session.isOpened() && !session.isClosed()) {
		            	session.openForRead(new Session.OpenRequest(this)
		                	.setPermissions(Arrays.asList("basic_info"))
		                	.setCallback(sessionCallback));
		            } else {
		                Session.openActiveSession(this, true, this.sessionCallback);
		            }	            	
	            }
	        }
	
	        // Also reached after an open attempt. handlePendingAction still shows nothing until
	        // graphUser and publish permission are present.
	        if(canShare){
	            this.pendingAction = action;
	            handlePendingAction();
	        }
		}
		catch(Exception ex)
		{
			Log.v("performPublish",ex.getMessage());
		}
    }
    
    /*
     * Check for publish permission
     */
    private static boolean hasPublishPermission() {
        Session session;
        boolean fbValue = false;
        
        try
        {
        	session = Session.getActiveSession();
        	// False when there is no active session or it lacks "publish_actions"; any exception
        	// also yields false.
        	fbValue = session != null && session.getPermissions().contains("publish_actions");        	
        }
        catch(Exception ex)
        {
        	Log.v("hasPublishPermission",ex.getMessage());
        }
        
        return fbValue;
    }
	
    /*
     * Show gallery, hide menus
     */
	public final void showGallery() {
		// Gallery mode fades the flipper in over 200 ms and the bars out over 100 ms, then hides
		// the bars and main layout and shows the image counter.
		slidingMenu.disableMenuSwipe();
		
		AnimationSet fadeIn = new AnimationSet(true);
		Animation shade = new AlphaAnimation(0.0f, 1.0f);
		shade.setDuration(200);
		fadeIn.addAnimation(shade);
		
		AnimationSet fadeOut = new AnimationSet(true);
		Animation fade = new AlphaAnimation(1.0f, 0.0f);
		fade.setDuration(100);
		fadeOut.addAnimation(fade);
		
		galleryLayout.setVisibility(View.VISIBLE);
		galleryFlipper.startAnimation(fadeIn);
		
		toolbar.startAnimation(fadeOut);
		toolbarShadow.startAnimation(fadeOut);
		actionbar.startAnimation(fadeOut);
		actionbarShadow.startAnimation(fadeOut);
		
		toolbar.setVisibility(View.GONE);
		toolbarShadow.setVisibility(View.GONE);
		actionbar.setVisibility(View.GONE);
		actionbarShadow.setVisibility(View.GONE);
		
		mainLayout.setVisibility(View.GONE);
		galleryInfoLayout.setVisibility(View.VISIBLE);		
		galleryIndex = 1;
	}
}
