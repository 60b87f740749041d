/*
 * Opens the screen for a tapped sliding-menu row by its position, starting each activity from the
 * menu's context. Position 6 instead asks for confirmation, then logs out through
 * LogoutClickListener.
 */
package com.lannevio.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.activities.AboutActivity;
import com.lannevio.android.activities.CaptureActivity;
import com.lannevio.android.activities.CertificatesActivity;
import com.lannevio.android.activities.EditAccountActivity;
import com.lannevio.android.activities.ForgotPassActivity;
import com.lannevio.android.activities.Main;
import com.lannevio.android.activities.NfcActivity;
import com.lannevio.android.activities.PromotionsActivity;
import com.lannevio.android.activities.RegisterActivity;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
	final SlidingMenuClass menu;
	
	MenuItemClickListener(SlidingMenuClass smc) {
		menu = smc;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions are fixed indices into the menu's row order, so reordering the rows means
		// editing these checks. For example, the third row (position 2) opens
		// CertificatesActivity; positions outside 0 to 9 do nothing.
		if (position == 0){
			Intent myIntent = new Intent(menu.context, CaptureActivity.class);
            menu.context.startActivity(myIntent);
		}
		if (position == 1){
			Intent myIntent = new Intent(menu.context, NfcActivity.class);
            menu.context.startActivity(myIntent);
		}
		if (position == 2){
			Intent myIntent = new Intent(menu.context, CertificatesActivity.class);
			menu.context.startActivity(myIntent);
		}
		if (position == 3){
			Intent myIntent = new Intent(menu.context, PromotionsActivity.class);
			menu.context.startActivity(myIntent);
		}
		if (position == 4){
			Intent myIntent = new Intent(menu.context, EditAccountActivity.class);
			menu.context.startActivity(myIntent);
		}	
		if (position == 5){
			Intent myIntent = new Intent(menu.context, AboutActivity.class);
			menu.context.startActivity(myIntent);
		}
		if (position == 6){
	    	// The dialog is not cancelable, so the user must choose: Yes runs
	    	// SlidingMenuClass.logout via LogoutClickListener, and No only closes the dialog.
	    	new AlertDialog.Builder(menu.context).setMessage(R.string.tt_logout_message).setTitle(R.string.tt_logout).setIcon(R.drawable.logout).setCancelable(false).setPositiveButton(R.string.tt_yes, new LogoutClickListener(this)).setNegativeButton(R.string.tt_no, null).show();
		}
		if (position == 7){
			Intent myIntent = new Intent(menu.context, Main.class);
			menu.context.startActivity(myIntent);
		}
		if (position == 8){
			Intent myIntent = new Intent(menu.context, RegisterActivity.class);
			menu.context.startActivity(myIntent);
		}
		if (position == 9){
			Intent myIntent = new Intent(menu.context, ForgotPassActivity.class);
			menu.context.startActivity(myIntent);
		}
	}
}
