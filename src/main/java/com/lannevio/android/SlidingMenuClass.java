package com.lannevio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.k;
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
	private k transformer;

	/**
	 * Clears the stored preferences and returns to the main screen.
	 */
	static void logout(SlidingMenuClass menu) {
		menu.preferences = PreferenceManager.getDefaultSharedPreferences(menu.context);
		SharedPreferences.Editor editor = menu.preferences.edit();
		editor.clear();
		editor.commit();
		Intent intent = new Intent(menu.context, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		menu.context.startActivity(intent);
	}

	public final void setupMenu () {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		this.transformer = new MenuScaleTransformer(this);
		

		slidingMenu = new SlidingMenu(context);
		slidingMenu.b(0);
		slidingMenu.c(1);
		slidingMenu.j();
		slidingMenu.d(R.drawable.shadow);
		
		slidingMenu.i();
        slidingMenu.c(true);
        slidingMenu.b(0.35f);
        slidingMenu.a(0.0f);
        slidingMenu.a(this.activity, 1);
        slidingMenu.a(R.layout.slidingmenu);
        slidingMenu.a(transformer);

		this.menuIcon = (ImageView) this.activity.findViewById(R.id.menuicon);
		
		this.menuIcon.setOnClickListener(new MenuIconClickListener(this));

		this.menuList = (ListView) this.activity.findViewById(R.id.slidermenulistview);
		ArrayList<MenuItem> slidingMenuItems = new ArrayList<MenuItem>();
		MenuItem slidingMenuItem = new MenuItem();
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(0);
		slidingMenuItem.setMessage(this.activity.getString(R.string.button_scan));
		slidingMenuItem.setCode(R.drawable.menu_scan);
		slidingMenuItems.add(slidingMenuItem);

		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(6);
		slidingMenuItem.setMessage("NFC");
		slidingMenuItem.setCode(R.drawable.menu_nfc);
		slidingMenuItems.add(slidingMenuItem);

		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(1);
		slidingMenuItem.setMessage(this.activity.getString(R.string.button_certificates));
		slidingMenuItem.setCode(R.drawable.menu_certificates);
		slidingMenuItems.add(slidingMenuItem);
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(2);
		slidingMenuItem.setMessage(this.activity.getString(R.string.button_notifications));
		slidingMenuItem.setCode(R.drawable.menu_notifications);
		slidingMenuItems.add(slidingMenuItem);
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(3);
		slidingMenuItem.setMessage(this.activity.getString(R.string.button_account));
		slidingMenuItem.setCode(R.drawable.menu_profile);
		slidingMenuItems.add(slidingMenuItem);
		
		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(4);
		slidingMenuItem.setMessage(this.activity.getString(R.string.menu_about));
		slidingMenuItem.setCode(R.drawable.menu_about);
		slidingMenuItems.add(slidingMenuItem);

		slidingMenuItem = new MenuItem();
		slidingMenuItem.setStatus(5);
		slidingMenuItem.setMessage(activity.getString(R.string.tt_logout));
		slidingMenuItem.setCode(R.drawable.menu_logout);
		slidingMenuItems.add(slidingMenuItem);
		
		MenuAdapter menuAdapter = new MenuAdapter(context, slidingMenuItems);
		this.menuList.setAdapter(menuAdapter);
		if (menuEnabled == true) {
			
		}
		this.menuList.setOnItemClickListener(new MenuItemClickListener(this));
			
	}

	public final void showContent() {
		this.slidingMenu.c(1);
	}

	public final void showMenu() {
		this.slidingMenu.c(2);
	}
}
