/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * here serves. Written from its callers (SlidingMenuClass, MenuIconClickListener,
 * MenuScaleTransformer): a FrameLayout laid over the screen's content that holds the menu layout
 * and shows or hides it through toggle(), the menu icon. There is no sliding, swiping,
 * shadow or fade, so the set-up calls for those keep nothing: the menu is either shown or hidden.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Transforms the menu's canvas before it is drawn; percentOpen runs from 0 (closed) to 1 (open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private CanvasTransformer transformer;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	/** The menu's side (the callers pass 0); the stand-in's menu covers the whole screen. */
	public void setMode(int mode) {
	}

	/** The touch mode above the content (1: the menu may be swiped open anywhere, 2: not); the stand-in has no swipe. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** Called by the screens during set-up; the stand-in has nothing to set for it. */
	public void j() {
	}

	/** The shadow drawable's resource id; the stand-in draws no shadow. */
	public void setShadowDrawable(int resId) {
	}

	/** Called by the screens during set-up; the stand-in has nothing to set for it. */
	public void i() {
	}

	/** Whether the menu fades while it slides; the stand-in does not slide. */
	public void setFadeEnabled(boolean enabled) {
	}

	/** The fade degree; the stand-in does not slide. */
	public void setFadeDegree(float degree) {
	}

	/** The menu's scroll scale; the stand-in does not slide. */
	public void setBehindScrollScale(float scale) {
	}

	/** Attaches the menu to the activity's window, over its content view. */
	public void attachToActivity(Activity activity, int mode) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu. */
	public void setMenu(int layoutResId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
	}

	/** Sets the transformer applied to the menu's canvas when it is drawn. */
	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	/** Toggles between the menu and the content. */
	public void toggle() {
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
		transformer.transformCanvas(canvas, 1.0f);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
