/*
 * Forwards every touch event on its view to PromotionActivity's gesture detector.
 */
package com.lannevio.android.activities;

import android.view.MotionEvent;
import android.view.View;

final class PromotionTouchListener
    implements android.view.View.OnTouchListener
{
    final PromotionActivity activity;

    PromotionTouchListener(PromotionActivity promotionactivity)
    {
        activity = promotionactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.gestureDetector.onTouchEvent(motionevent);
        // Returning true consumes the event, so the view's own touch and click handling does not
        // receive it.
        return true;
    }
}
