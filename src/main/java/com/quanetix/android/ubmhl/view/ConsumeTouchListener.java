/*
 * Holds a ThumbLayout and swallows touches on whatever view it is attached to.
 */
package com.quanetix.android.ubmhl.view;

import android.view.MotionEvent;
import android.view.View;

/*
 * This listener consumes all user touches.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    final ThumbLayout thumbLayout;

    ConsumeTouchListener(ThumbLayout thumbLayout) {
	    this.thumbLayout = thumbLayout;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// Returning true skips the view's own touch handling, so its clicks never fire.
		return true;
	}
}
