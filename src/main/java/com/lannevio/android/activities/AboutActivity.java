/*
 * Shows an about screen: on creation it registers a screen on/off receiver, marks the app as in
 * the foreground, sets up the sliding menu and scan icon according to whether a user id is stored,
 * and loads an HTML welcome text headed by the package version into a WebView. Each onStart binds
 * LocationService through one shared AboutServiceConnection and sets the bound flag. onPause
 * clears the foreground flag, which onStop then reads to choose between only unbinding and
 * stopping location updates. onDestroy unregisters the receiver and releases any binding still
 * held.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lannevio.android.AccountManager;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.SlidingMenuClass;

public class AboutActivity extends Activity
{

	/**
	 * Created and registered in onCreate, and unregistered in onDestroy.
	 */
	BroadcastReceiver screenReceiver;
	SharedPreferences preferences;
	String status = "0";
	AccountManager helper;
	/**
	 * Not assigned in this class; every use here checks it for null first.
	 */
	LocationService locationService;
	/**
	 * True from onStart's bindService until unbindLocationService runs, so the connection is never
	 * unbound while not bound.
	 */
	Boolean bound = false;
	Context context;
	String userId;
	ImageView scanIcon; 
	
	/**
	 * One instance is reused for every bind and unbind, because unbindService must get the same
	 * connection object that bindService was given.
	 */
	private ServiceConnection serviceConnection = new 
		AboutServiceConnection(this);
	 

	/**
	 * Clears the flag after unbinding, so an unbind in onStop followed by the one in onDestroy
	 * does not unbind twice.
	 */
	private void unbindLocationService(){
		if(bound){
			unbindService(serviceConnection);
			bound = false;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the sliding menu, which receives it below.
        context = this;

		// Registered here and unregistered in onDestroy, so it stays registered across a stop and restart.
		IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, screenStateFilter);
		// Set at creation as well as in onStart.
		ForegroundTracker.setForeground(true);

        setContentView(R.layout.about);	

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the stored user id, falling back to the default when none is stored.
        userId = preferences.getString("app_userid", "nouser");        
        
    	SlidingMenuClass sliding = new SlidingMenuClass();
    	// The menu's activity and context are set before setupMenu runs so that it can use them.
    	sliding.activity = this;
    	sliding.context = context;
    	// "nouser" is getString's default, read when no user id is stored.
    	if("nouser".equals(userId)) sliding.menuEnabled = false;
    	// menuEnabled is decided before this call, so a missing user id takes effect when the menu
    	// is built.
    	sliding.setupMenu();
    	
        
    	scanIcon = (ImageView) findViewById(R.id.scanicon);
    	// Only a stored user gets a working scan icon; INVISIBLE hides it but keeps its space in
    	// the layout.
    	if(!"nouser".equals(userId))scanIcon.setOnClickListener(new AboutCaptureClickListener(this));
    	else scanIcon.setVisibility(View.INVISIBLE);

        
		// With a versionName of "1.2", the heading becomes this prefix followed by " v1.2".
		String currentVersion = "Brightmart ";
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
		try {
			// Flags 0 ask only for basic package data; versionName is all that is read.
			info = manager.getPackageInfo(
			    this.getPackageName(), 0);
	        currentVersion += " v" + info.versionName + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 

        WebView webview = (WebView) findViewById(R.id.webAbout);
        // The version heading is the first part of the text shown.
        String content = ("<h3>"+currentVersion+"</h3>");
        content += "Brightmart's <b>Origigi</b> EULA (End User Licensing Agreement)<br /><br />";
        content += "END-USER LICENSE AGREEMENT FOR <b>Origigi</b> SOFTWARE APPLICATION<br /><br />"; 
        content += "IMPORTANT PLEASE READ THE TERMS AND CONDITIONS OF THIS LICENSE AGREEMENT CAREFULLY BEFORE CONTINUING WITH THIS PROGRAM <br />";
        content += "INSTALL:<br /><br />";

        content += "Brightmart's <b>Origigi</b> End-User License Agreement (&quot;EULA&quot;) is a legal agreement between you (either an individual or a single entity) and Brightmart Co.  for the  Brightmart software product(s) identified above which may include associated software components, media, printed materials, and &quot;online&quot; or electronic documentation <b>Origigi</b>. By installing, copying, or otherwise using the <b>Origigi</b>, you agree to be bound by the terms of this EULA. This license agreement represents the entire agreement concerning the program between you and Brightmart, (referred to as &quot;licenser&quot;), and it supersedes any prior proposal, representation, or understanding between the parties. If you do not agree to the terms of this EULA, do not install or use the <b>Origigi</b>.<br /><br />";
        content += "The <b>Origigi</b> is protected by copyright laws and international copyright treaties, as well as other intellectual property laws and treaties. The <b>Origigi</b> is licensed, not sold.<br /><br />";

        content += "1. GRANT OF LICENSE.<br />";
        content += "The <b>Origigi</b> is licensed as follows:<br />";
        content += "(a) Installation and Use.<br />";
        content += "Brightmart Co. grants you the right to install and use copies of the <b>Origigi</b> on your device running a validly licensed copy of the operating system for which the <b>Origigi</b> was designed.<br />";
        content += "(b) Backup Copies.<br />";
        content += "You may also make copies of the <b>Origigi</b> as may be necessary for backup and archival purposes.<br /><br />";

        content += "2. DESCRIPTION OF OTHER RIGHTS AND LIMITATIONS.<br />";
        content += "(a) Maintenance of Copyright Notices.<br />";
        content += "You must not remove or alter any copyright notices on any and all copies of the <b>Origigi</b>.<br />";
        content += "(b) Distribution.<br />";
        content += "You may not distribute registered copies of the <b>Origigi</b> to third parties. Evaluation versions available for download from Brightmart's websites may be freely distributed.<br />";
        content += "(c) Prohibition on Reverse Engineering, Decompilation, and Disassembly.<br />";
        content += "You may not reverse engineer, decompile, or disassemble the <b>Origigi</b>, except and only to the extent that such activity is expressly permitted by applicable law notwithstanding this limitation.<br />";
        content += "(d) Rental.<br />";
        content += "You may not rent, lease, or lend the <b>Origigi</b>.<br /><br />";
        content += "(e) Support Services.<br />";
        content += "Brightmart may provide you with support services related to the <b>Origigi</b>(&quot;Support Services&quot;). Any supplemental software code provided to you as part of the Support Services shall be considered part of the <b>Origigi</b> and subject to the terms and conditions of this EULA.<br />";                        
        content += "(f) Compliance with Applicable Laws.<br />";                
        content += "You must comply with all applicable laws regarding use of the <b>Origigi</b>.<br /><br />";                
        
        content += "3. TERMINATION<br />";
            content += "Without prejudice to any other rights, Brightmart may terminate this EULA if you fail to comply with the terms and conditions of this EULA. In such event, you must destroy all copies of the <b>Origigi</b> in your possession.<br /><br />";                

        content += "4. COPYRIGHT<br />";
        content += "All title, including but not limited to copyrights, in and to the <b>Origigi</b> and any copies thereof are owned by Brightmart or its suppliers. All title and intellectual property rights in and to the content which may be accessed through use of the <b>Origigi</b> is the property of the respective content owner and may be protected by applicable copyright or other intellectual property laws and treaties. This EULA grants you no rights to use such content. All rights not expressly granted are reserved by Brightmart.<br /><br />";

        content += "5. NO WARRANTIES<br />";
        content += "Brightmart expressly disclaims any warranty for the <b>Origigi</b>. The <b>Origigi</b> is provided 'As Is' without any express or implied warranty of any kind, including but not limited to any warranties of merchantability, noninfringement, or fitness of a particular purpose. Brightmart does not warrant or assume responsibility for the accuracy or completeness of any information, text, graphics, links or other items contained within the <b>Origigi</b>. Brightmart makes no warranties respecting any harm that may be caused by the transmission of a computer virus, worm, time bomb, logic bomb, or other such computer program. Brightmart further expressly disclaims any warranty or representation to Authorized Users or to any third party.<br /><br />";
        content += "6. LIMITATION OF LIABILITY<br />";
        content += "In no event shall Brightmart be liable for any damages (including, without limitation, lost profits, business interruption, or lost information) rising out of 'Authorized Users' use of or inability to use the <b>Origigi</b>, even if Brightmart has been advised of the possibility of such damages. In no event will Brightmart be liable for loss of data or for indirect, special, incidental, consequential (including lost profit), or other damages based in contract, tort or otherwise. Brightmart shall have no liability with respect to the content of the <b>Origigi</b> or any part thereof, including but not limited to errors or omissions contained therein, libel, infringements of rights of publicity, privacy, trademark rights, business interruption, personal injury, loss of privacy, moral rights or the disclosure of confidential information.<br />";
        
            // The text built above is discarded; only the welcome text below is shown.
            content = "Welcome to hilarious world of Origigi!<br /><br />";        
            
            content += "Probably you are tired of numerous loyalty cards, coupons, and prize games you can hardly cover, seeking always unnecessary data from you. <br /><br />"; 
            content += "Probably you would like to check product you are purchasing for originality, or food you eat for the nutritive structure. <br /><br />"; 
            content += "When you have some valuable product, most likely you would like to register it under your name. <br /><br />";
            content += "Or share the information when you bought an item you desire with your Facebook friends.<br /><br />";
            content += "Origigi believes that each of us, consumers, deserves are right to exact, precise and correct information about the products we are purchasing and products where we spend money on.<br /><br />";
            content += "And Origigi mobile application is built to serve you for exactly that purpose. <br /><br />";
            content += "All you need to do is use scan function of Origigi to scan respective, Origigi signed bar code or 2D code (QR or Datamatrix).<br /><br />";
            content += "And you will obtain necessary information immediately in your Origigi application, and keep them for later use. <br /><br />";
            content += "No matter if you are signing for your favorite hotel loyalty program, conducting mobile payment, verifying nutritive characteristics or subscribing to prize game.<br /><br />";            
            content +="Origigi supports all of them ...<br /><br />";
            content += "Use Origigi to share the information with your friends. And ask your favorite brands to use it to protect you to buy only genuine products, shops to use it for coupons and prize games. <br /><br />";
            
            content += "Use it to communicate with your city and municipal bodies.<br /><br />";

            content += "We built Origigi for you.<br /><br />";
            content += "It is free, and it will remain free as long as there are consumers on earth.<br /><br />";
            content += "Origigi team<br /><br />";
            
        // The link is appended after the reassignment above, so it is shown below the welcome
        // text.
        content += "<a href='http://www.brightmart.example'>www.brightmart.example</a><br /><br />";
        
	        // The whole text sits in one justified paragraph; the br tags inside it supply the
	        // line breaks.
	        String htmlTxt = "<html><body><p align=\"justify\">"+ content + "</p></body></html>";
	        // Unlike loadData, this does not treat the content as URL-encoded, so characters such
	        // as '%' or '#' in the text need no escaping; the null base URL loads it as
	        // about:blank.
	        webview.loadDataWithBaseURL(null, htmlTxt, "text/html", "utf-8", null);
	}


		
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
		// Any exception from unregisterReceiver, such as the one for a receiver that is not
		// registered, is ignored, so the unbind below still runs.
		try{ unregisterReceiver(screenReceiver); } catch(Exception e){}
    	unbindLocationService();
    }
    @Override
    protected void onPause() {
		// ScreenReceiver.screenOff is a static flag; updates stop on pause only when the screen
		// has gone off, and a pause with the screen on leaves them running.
		if(ScreenReceiver.screenOff){
			if (locationService!=null)locationService.stopUpdates();
		}
    	super.onPause();
    	   // Android runs the next activity's onCreate or onStart before this activity's onStop,
    	   // so when another screen of the app calls setForeground(true), onStop sees true and
    	   // only unbinds.
    	   ForegroundTracker.setForeground(false);
    }
    @Override
    protected void onStart() {
    	super.onStart();
	    ForegroundTracker.setForeground(true);
    	Log.v("certificates", "binding");
    	// BIND_AUTO_CREATE starts the service if it is not running; bound is set whatever
    	// bindService returns.
    	bindService(new Intent(this, LocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    	bound = true;
    }
    @Override
    protected void onStop() {
		// Another screen of the app is in front: only unbind, otherwise stop the location updates.
		if(ForegroundTracker.isForeground()){
			// In the other branch the binding is kept, so onDestroy releases it and the next
			// onStart binds again.
			unbindLocationService();
		}else{
			// Reached when no screen of the app is in front; the connection may not have delivered
			// the service yet.
			if (locationService != null) locationService.stopUpdates();
	     	Log.v("certificates", "stopservice");
		}
		// super.onStop runs last, after the service has been handled.
		super.onStop();
    }

    
}
