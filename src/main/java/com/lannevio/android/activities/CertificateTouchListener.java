/*
 * Touch handler that forwards every touch event on its view to the activity's gesture detector.
 */
package com.lannevio.android.activities;

import android.view.MotionEvent;
import android.view.View;

final class CertificateTouchListener implements View.OnTouchListener {

	final CertificateActivity activity;
	
	CertificateTouchListener(final CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		this.activity.gestureDetector.onTouchEvent(event);
		// Returning true consumes the event, so the view's own touch handling does not run.
		return true;
	}

}
