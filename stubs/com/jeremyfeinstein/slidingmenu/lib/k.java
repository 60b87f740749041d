/*
 * Stand-in for the SlidingMenu library's canvas transformer (interface k), which is not served by
 * any registry under this name. Written from its callers (MenuScaleTransformer).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.graphics.Canvas;

public interface k {

	/** Transforms the menu's canvas before it is drawn; percentOpen runs from 0 (closed) to 1 (open). */
	void a(Canvas canvas, float percentOpen);
}
