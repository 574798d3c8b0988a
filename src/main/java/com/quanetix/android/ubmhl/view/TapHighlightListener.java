package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * This class changes the text color for the Favorites and History
 * panel button, depending on whether the user has touched it or not.
 *
 */
final class TapHighlightListener implements View.OnTouchListener
{
    final Handler handler;
    
    TapHighlightListener(Handler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean consumed = false;
        TextView tv = (TextView)v;
        
        // Highlight on ACTION_DOWN and ACTION_MOVE,
        // send the click on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE)
        {
            tv.setTextColor(FavsHistoryPanel.BLUE_TEXT_COLOR);
            // true keeps later events of this touch coming to this listener.
            consumed = true;
        }
        else
        {
            // Only ACTION_UP sends the click. A cancel just resets the color.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                handler.sendEmptyMessage(0);
            }

            tv.setTextColor(FavsHistoryPanel.GRAY_TEXT_COLOR);
        }
        
        return consumed;
    }

}
