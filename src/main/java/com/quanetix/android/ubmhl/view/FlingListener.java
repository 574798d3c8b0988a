package com.quanetix.android.ubmhl.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 
 * This class defines the interaction between the favorites and history tabs.
 * History is on the right and Favorites is on the left. The user can use flip
 * or swipe to switch between the two.
 *
 */
class FlingListener extends GestureDetector.SimpleOnGestureListener
{
    final FavsHistoryPanel owner;
    final int maxVerticalDrift;
    final boolean forward;
    final int minDistance;
    final int minVelocity;
    
    FlingListener(FavsHistoryPanel owner, int maxVerticalDrift,
            boolean forward, int minDistance, int minVelocity)
    {
        this.owner = owner;
        this.maxVerticalDrift = maxVerticalDrift;
        this.forward = forward;
        this.minDistance = minDistance;
        this.minVelocity = minVelocity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // If too far down / up the page, ignore the gesture
            if (Math.abs(e1.getY() - e2.getY()) > maxVerticalDrift) {
                return true;
            }

            // Right to left
            if (forward && (e1.getX() - e2.getX()) > minDistance &&
                    Math.abs(velocityX) > minVelocity) {
                // Clearing gestureActive stops this touch from also counting as a history item
                // click.
                owner.header.selectHistory();
                owner.gestureActive = false;
            // Left to right
            } else if (!forward && (e2.getX() - e1.getX()) > minDistance &&
                    Math.abs(velocityX) > minVelocity) {
                owner.header.selectFavs();
                    owner.gestureActive = false;
            }
        } catch (Exception e) {
            // Ignore the gesture on any error
        }
        // Always reports the fling as consumed, even when no tab changed or an exception was
        // thrown.
        return true;
    }

}
