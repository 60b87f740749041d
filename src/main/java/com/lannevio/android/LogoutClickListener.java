/*
 * Confirm-button handler for the logout dialog shown by MenuItemClickListener; it calls
 * SlidingMenuClass.logout with that listener's menu and never checks which.
 */
package com.lannevio.android;

import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener
{
	final MenuItemClickListener parent;
	
	LogoutClickListener(MenuItemClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SlidingMenuClass.logout(parent.menu);
	}
}
