package com.lannevio.android.activities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

final class CertificateAnimationListener implements Animation.AnimationListener {

	final CertificateActivity activity;
	
	CertificateAnimationListener(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		 final AnimationSet fadeInSet = new AnimationSet(true);  
		 final Animation fadeIn = new AlphaAnimation(0f, 1f);  
		 fadeIn.setDuration(600);  
		 fadeInSet.addAnimation(fadeIn); 
		
		this.activity.certificateImage.setVisibility(View.VISIBLE);
		this.activity.certificateName.setVisibility(View.VISIBLE);
		this.activity.certificateDate.setVisibility(View.VISIBLE);
		this.activity.certificateWarranty.setVisibility(View.VISIBLE);
		this.activity.buttonsLayout.setVisibility(View.VISIBLE);
		this.activity.certificateImage.startAnimation(fadeInSet);			
		this.activity.certificateName.startAnimation(fadeInSet);
		this.activity.certificateDate.startAnimation(fadeInSet);
		this.activity.certificateWarranty.startAnimation(fadeInSet);
		this.activity.placeholderView.setVisibility(View.GONE);	
		this.activity.animator.start();
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
		
	}
	
}
