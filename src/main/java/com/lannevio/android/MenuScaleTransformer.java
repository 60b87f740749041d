/*
 * Scales the canvas behind the sliding menu about its centre, in proportion to how far the menu is
 * open.
 */
package com.lannevio.android;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MenuScaleTransformer implements SlidingMenu.CanvasTransformer {
	final SlidingMenuClass owner;

	MenuScaleTransformer(final SlidingMenuClass owner) {
		this.owner = owner;
	}

	private final static double MIN_SCALE = 0.85D;

	/**
	 * Scales the menu from 85% to full size as it opens.
	 */
	@Override
	public final void transformCanvas(final Canvas canvas, final float percentOpen) {
		// percentOpen 0 gives 0.85 and 1 gives 1.0; at 0.5 the scale is 0.5 * 0.15 + 0.85 = 0.925.
		final float scale = (float) (percentOpen * 0.15 + MIN_SCALE);
		canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
	}
}
