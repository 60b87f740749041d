/*
 * Builds and manages a sliding side menu for a host activity. The host is supplied through the
 * public context and activity fields, which must be set before setupMenu runs. setupMenu
 * configures the SlidingMenu, attaches it to the activity, wires the menu icon to toggle it, and
 * fills the menu ListView with seven fixed entries through MenuAdapter and a
 * MenuItemClickListener. logout wipes the default shared preferences and restarts Main.
 * enableMenuSwipe and disableMenuSwipe switch the touch mode above the content and need the
 * slidingMenu that setupMenu creates.
 */
package com.lannevio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lannevio.android.activities.Main;

import java.util.ArrayList;

public class SlidingMenuClass extends Activity{
	
	public Context context;
	public Activity activity;
	
	public Boolean menuEnabled = true;
	SlidingMenu slidingMenu;
	ListView menuList;
	ImageView menuIcon;
	SharedPreferences preferences;
	private SlidingMenu.CanvasTransformer transformer;

	/**
	 * Clears the stored preferences and returns to the main screen.
	 */
	static void logout(SlidingMenuClass menu) {
		// editor.clear removes every key in the default preferences, not only login data; commit
		// writes them synchronously before the restart.
		menu.preferences = PreferenceManager.getDefaultSharedPreferences(menu.context);
		SharedPreferences.Editor editor = menu.preferences.edit();
		editor.clear();
		editor.commit();
		Intent intent = new Intent(menu.context, Main.class);
		// CLEAR_TOP removes activities above an existing Main instance, and NEW_TASK lets the
		// start work from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		menu.context.startActivity(intent);
	}

	/**
	 * Both menuicon and slidermenulistview are found through activity.findViewById after the menu
	 * is attached; if either is absent, the following setOnClickListener or setAdapter call throws
	 * a NullPointerException.
	 */
	public final void setupMenu () {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		this.transformer = new MenuScaleTransformer(this);
		

		slidingMenu = new SlidingMenu(context);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.j();
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		
		slidingMenu.i();
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.attachToActivity(this.activity, 1);
        slidingMenu.setMenu(R.layout.slidingmenu);
        slidingMenu.setBehindCanvasTransformer(transformer);

		this.menuIcon = (ImageView) this.activity.findViewById(R.id.menuicon);
		
		this.menuIcon.setOnClickListener(new MenuIconClickListener(this));

		this.menuList = (ListView) this.activity.findViewById(R.id.slidermenulistview);
		// Entries display in insertion order, which differs from their ids: NFC has id 6 but sits
		// at position 1, and MenuAdapter.getItemId returns the position rather than this id.
		ArrayList<MenuItem> slidingMenuItems = new ArrayList<MenuItem>();
		MenuItem slidingMenuItem = new MenuItem();
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(0);
		slidingMenuItem.setTitle(this.activity.getString(R.string.button_scan));
		slidingMenuItem.setIcon(R.drawable.menu_scan);
		slidingMenuItems.add(slidingMenuItem);

		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(6);
		slidingMenuItem.setTitle("NFC");
		slidingMenuItem.setIcon(R.drawable.menu_nfc);
		slidingMenuItems.add(slidingMenuItem);

		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(1);
		slidingMenuItem.setTitle(this.activity.getString(R.string.button_certificates));
		slidingMenuItem.setIcon(R.drawable.menu_certificates);
		slidingMenuItems.add(slidingMenuItem);
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(2);
		slidingMenuItem.setTitle(this.activity.getString(R.string.button_notifications));
		slidingMenuItem.setIcon(R.drawable.menu_notifications);
		slidingMenuItems.add(slidingMenuItem);
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(3);
		slidingMenuItem.setTitle(this.activity.getString(R.string.button_account));
		slidingMenuItem.setIcon(R.drawable.menu_profile);
		slidingMenuItems.add(slidingMenuItem);
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(4);
		slidingMenuItem.setTitle(this.activity.getString(R.string.menu_about));
		slidingMenuItem.setIcon(R.drawable.menu_about);
		slidingMenuItems.add(slidingMenuItem);

		slidingMenuItem = new MenuItem();
		slidingMenuItem.setId(5);
		slidingMenuItem.setTitle(activity.getString(R.string.tt_logout));
		slidingMenuItem.setIcon(R.drawable.menu_logout);
		slidingMenuItems.add(slidingMenuItem);
		
		MenuAdapter menuAdapter = new MenuAdapter(context, slidingMenuItems);
		this.menuList.setAdapter(menuAdapter);
		if (menuEnabled == true) {
			
		}
		this.menuList.setOnItemClickListener(new MenuItemClickListener(this));
			
	}

	public final void enableMenuSwipe() {
		// Value 1 restores the touch mode that setupMenu sets; disableMenuSwipe switches it to 2.
		this.slidingMenu.setTouchModeAbove(1);
	}

	public final void disableMenuSwipe() {
		this.slidingMenu.setTouchModeAbove(2);
	}
}
