/*
 * Toggles the owner's sliding menu open or closed each time the view it is attached to is clicked.
 */
package com.lannevio.android;

import android.view.View;

final class MenuIconClickListener implements View.OnClickListener {
	final SlidingMenuClass owner;

	MenuIconClickListener(final SlidingMenuClass owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		this.owner.slidingMenu.toggle();
	}
}
