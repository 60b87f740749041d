/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, obfuscated names),
 * which is not served by any registry under these names. Written from its callers
 * (SlidingMenuClass, MenuIconClickListener): a FrameLayout laid over the screen's content that holds
 * the menu layout and shows or hides it. There is no slide animation: the menu is either shown or
 * hidden.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private int mode;
	private int touchMode;
	private int shadowDrawable;
	private boolean fadeEnabled;
	private float fadeDegree;
	private float scrollScale;
	private int attachMode;
	private k transformer;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	/** Stores the menu's mode (the callers pass 0). */
	public void b(int mode) {
		this.mode = mode;
	}

	/** Stores the touch mode above the content (1: the menu may be swiped open anywhere, 2: not). */
	public void c(int touchMode) {
		this.touchMode = touchMode;
	}

	/** Called by the screens during set-up; the stand-in has nothing to set for it. */
	public void j() {
	}

	/** Stores the shadow drawable's resource id. */
	public void d(int resId) {
		this.shadowDrawable = resId;
	}

	/** Called by the screens during set-up; the stand-in has nothing to set for it. */
	public void i() {
	}

	/** Stores whether the menu fades. */
	public void c(boolean enabled) {
		this.fadeEnabled = enabled;
	}

	/** Stores the fade degree. */
	public void b(float degree) {
		this.fadeDegree = degree;
	}

	/** Stores the menu's scroll scale. */
	public void a(float scale) {
		this.scrollScale = scale;
	}

	/** Attaches the menu to the activity's window, over its content view. */
	public void a(Activity activity, int mode) {
		this.attachMode = mode;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu. */
	public void a(int layoutResId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
	}

	/** Sets the transformer applied to the menu's canvas when it is drawn. */
	public void a(k transformer) {
		this.transformer = transformer;
	}

	/** Toggles between the menu and the content. */
	public void f() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (transformer == null) {
			super.dispatchDraw(canvas);
			return;
		}
		int saved = canvas.save();
		// Drawn only while shown, so the menu is fully open.
		transformer.a(canvas, 1.0f);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
