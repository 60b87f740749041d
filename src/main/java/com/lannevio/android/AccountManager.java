/*
 * Fades an image and a button out and back in, then launches a pending intent. Callers set
 * imageView, button and nextIntent before calling startTransition, and FadeListener reads them
 * along with the shared transitionDone flag.
 */
package com.lannevio.android;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

public final class AccountManager
{
	Context context;
	Boolean transitionDone = false;
	public ImageView imageView;
	public Button button;
	public Intent nextIntent;

	public AccountManager(Context cont)
	{
		this.context = cont;
	}
	
	public final void startTransition()
	{
		Animation fadeOut;
		Animation fadeIn;
		FadeListener fl;
			
		fadeIn = AnimationUtils.loadAnimation(context, R.drawable.fadein);
		fadeOut = AnimationUtils.loadAnimation(context, R.drawable.fadeout);
		fl = new FadeListener(this,fadeIn);
			
		if (imageView != null)
		{
			imageView.startAnimation(fadeOut);
		}
		if (button != null)
		{
			button.startAnimation(fadeOut);
		}
		// Both animations share one listener, so the end of the fade-out can start the fade-in and
		// the end of the fade-in can launch nextIntent.
		fadeOut.setAnimationListener(fl);
		fadeIn.setAnimationListener(fl);
	}
}
