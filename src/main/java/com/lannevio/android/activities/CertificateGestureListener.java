/*
 * Handles touch gestures on the certificate screen. A single tap toggles the toolbar between shown
 * and gone, and a horizontal fling pages the image gallery forward or back with slide animations
 * and updates the page counter. The state it uses lives on the activity: toolbarVisible holds 1 or
 * 0, and imageCount decides whether paging is possible.
 */
package com.lannevio.android.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lannevio.android.R;

final class CertificateGestureListener extends GestureDetector.SimpleOnGestureListener  {
	final CertificateActivity activity;
	
	CertificateGestureListener(CertificateActivity activity) {
		this.activity = activity;
	}		
	
	@Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Only the value 1 counts as shown, so any other value makes the tap show the toolbar.
        if(activity.toolbarVisible==1) {
        	activity.toolbar.setVisibility(View.GONE);
        	activity.toolbarVisible=0;
        } else {
        	activity.toolbar.setVisibility(View.VISIBLE);
        	activity.toolbarVisible=1;
        }
	return true;
    }    
			
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A single image gives nothing to page through, so the fling is left unconsumed.
		if(activity.imageCount>1) {
			try {
				// A leftward drag of more than 120 pixels at over 200 pixels per second advances.
				// For example, moving from x=400 to x=250 is 150 px, and at -900 px/s it shows the
				// next image.
				if((e1.getX()-e2.getX())>120 && Math.abs(velocityX)>200) {
					activity.imageGallery.setInAnimation(AnimationUtils.loadAnimation(activity.selfContext, R.anim.left_in));
					activity.imageGallery.setOutAnimation(AnimationUtils.loadAnimation(activity.selfContext, R.anim.left_out));
					activity.imageGallery.showNext();
					// Displayed children are zero-based, so child 2 of 5 images reads as "3 / 5".
					int pageIndex = activity.imageGallery.getDisplayedChild()+1;
					activity.galleryInfoText.setText(pageIndex + " / "+activity.imageCount);
					
					return true;
				}  
				if((e2.getX()-e1.getX())>120 && Math.abs(velocityX)>200) {
					activity.imageGallery.setInAnimation(AnimationUtils.loadAnimation(activity.selfContext, R.anim.right_in));
					activity.imageGallery.setOutAnimation(AnimationUtils.loadAnimation(activity.selfContext, R.anim.right_out));
					activity.imageGallery.showPrevious();
					int pageIndex = activity.imageGallery.getDisplayedChild()+1;
					activity.galleryInfoText.setText(pageIndex + " / "+activity.imageCount);
					return true;
				}	            	
					
			} catch(Exception ex) { ex.printStackTrace();}
			return false;
		}		
		return false;
	}    	
}
