/*
 * Brackets a ThumbLayout animation: layoutFrozen is set while it runs, and expanded flips only
 * when it ends.
 */
package com.quanetix.android.ubmhl.view;

import android.view.animation.Animation;

final class ThumbAnimationListener implements Animation.AnimationListener {
	final ThumbLayout thumbLayout;
	
	ThumbAnimationListener(ThumbLayout thumbLayout) {
		this.thumbLayout = thumbLayout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        thumbLayout.layoutFrozen = false;
        // Until the animation ends, expanded still describes the state it started from.
        thumbLayout.expanded = !thumbLayout.expanded;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		thumbLayout.layoutFrozen = true;
	}
}
