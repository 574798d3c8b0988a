package com.quanetix.android.ubmhl.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the background while the content is expanded and no animation runs collapses the
 * content and is consumed. Any other touch returns false, so it reaches what lies under the
 * overlay.
 */
final class ThumbTouchListener implements View.OnTouchListener {
	final ThumbLayout thumbLayout;

	ThumbTouchListener(ThumbLayout thumbLayout) {
		this.thumbLayout = thumbLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && thumbLayout.expanded && !thumbLayout.layoutFrozen) {
			thumbLayout.animateContent();
			return true;
		}
		return false;
	}
}
