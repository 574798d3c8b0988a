/*
 * Starts the ThumbLayout content animation as soon as a finger goes down on the view.
 */
package com.quanetix.android.ubmhl.view;

import android.view.MotionEvent;
import android.view.View;

final class ThumbPressListener implements View.OnTouchListener {
    final ThumbLayout thumbLayout;

    ThumbPressListener(ThumbLayout thumbLayout) {
	    this.thumbLayout = thumbLayout;
	}

	@Override
	public boolean onTouch (View v, MotionEvent event) {
		boolean consume = false;
		// Only ACTION_DOWN is consumed; moves and lifts return false to normal handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			thumbLayout.animateContent();
			consume = true;
		}                   
		return consume;
	}
}
