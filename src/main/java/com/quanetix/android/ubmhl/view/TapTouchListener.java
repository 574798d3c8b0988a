package com.quanetix.android.ubmhl.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class provides the flip and drag functionality for the favorites
 * and history panels.
 *
 */
final class TapTouchListener implements View.OnTouchListener
{
    final GestureDetector gs;
    final FavsHistoryPanel owner;
    
    TapTouchListener(FavsHistoryPanel owner, GestureDetector gs)
    {
        this.owner = owner;
        this.gs = gs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Set before the detector runs, so a fling in this same event can clear it again.
        owner.gestureActive = true;
        gs.onTouchEvent(event);
        // false lets the ListView still scroll and deliver item clicks.
        return false;
    }
}
