/*
 * Runs the second half of AccountManager's transition. The end of the fade-out starts the fade-in
 * and sets transitionDone, and the end of the fade-in launches nextIntent.
 */
package com.lannevio.android;

import android.view.animation.Animation;

final class FadeListener implements Animation.AnimationListener
{
	private final Animation fadeIn;
	final AccountManager transition;

	FadeListener(AccountManager am, Animation fad) {
		transition = am;
		fadeIn = fad;
	}

	public final void onAnimationEnd(Animation animation) {
		// Checked before the flag is set below, so the fade-out's end does not launch. Nothing
		// here resets the flag, so a later transition on the same AccountManager launches right
		// after its fade-out.
		if (transition.nextIntent != null) {
			if (transition.transitionDone)
				transition.context.startActivity(transition.nextIntent);	
		}
		if (!transition.transitionDone) {
			if (transition.imageView != null)
			{
				transition.imageView.startAnimation(fadeIn);
			}
			if (transition.button != null)
			{
				transition.button.startAnimation(fadeIn);
			}
			transition.transitionDone = true;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
}
