/*
 * Reads and writes gallery and toolbar state held on PromotionActivity from the gesture callbacks.
 * Flings act only when there is more than one image, and the counter text is updated after each
 * flip.
 */
package com.lannevio.android.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lannevio.android.R;

/**
 * Swipes move through the promotion images, and a tap toggles the toolbar.
 */
final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

	final PromotionActivity activity;
	
	ImageGestureListener(final PromotionActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
            final float velocityX, final float velocityY) {
		 // With zero or one image there is no flip, and the fling is reported as unhandled.
		 if (activity.galleryCount > 1){
			 final int SWIPE_MIN_DISTANCE = 120;
			 final int SWIPE_THRESHOLD_VELOCITY = 200;
			 try {
	                // A right-to-left drag longer than 120 px and faster than 200 px/s shows the
	                // next image. For example, x going from 400 to 250 at velocityX -900 gives 150
	                // > 120 and 900 > 200.
	                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
	                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                	activity.galleryFlipper.setInAnimation(AnimationUtils.loadAnimation(activity.appContext, R.anim.left_in));
	                	activity.galleryFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity.appContext, R.anim.left_out));
	                	activity.galleryFlipper.showNext();
	                	int i = activity.galleryFlipper.getDisplayedChild();
	                	// getDisplayedChild is zero-based, so child 1 of 5 images is shown as "2 /
	                	// 5".
	                	i = i + 1;
	                	activity.galleryInfoText.setText(i + " / " + activity.galleryCount);
	                    return true;
	                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
	                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                	// The mirror case, a left-to-right drag, shows the previous image with the
	                	// right-hand animations.
	                	activity.galleryFlipper.setInAnimation(AnimationUtils.loadAnimation(activity.appContext, R.anim.right_in));
	                	activity.galleryFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity.appContext, R.anim.right_out));
	                	activity.galleryFlipper.showPrevious();
	                	int i = activity.galleryFlipper.getDisplayedChild();
	                	i = i + 1;
	                	activity.galleryInfoText.setText(i + " / " + activity.galleryCount);
	                    return true;
	                }
	            } catch (Exception e) {
	                // Any exception, such as one from a null first event, is logged, and the
	                // method falls through to return false.
	                e.printStackTrace();
	            }
		 }
		return false;
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// controlsVisible acts as a flag: 1 hides the toolbar and sets it to 0, and any other
		// value shows the toolbar and sets it to 1.
		if (activity.controlsVisible == 1){
	 		activity.toolbar.setVisibility(View.GONE);
    		activity.controlsVisible = 0;
    	}
    	else{
    		activity.toolbar.setVisibility(View.VISIBLE);
    		activity.controlsVisible = 1;
    	}
	    return true;
	}
	
}
