/*
 * Switches the favorites and history pages for the header's tab handler. An arg1 of 2 shows the
 * next flipper page and any other value shows the previous one. Returning false lets the Handler
 * run its own handleMessage too.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.UBActivity;

/**
 * Handle the flip from the favorites and history tabs.
 *
 */
final class FlipHandlerCallback implements Handler.Callback
{
    final UBActivity activity;
    final FavsHistoryPanel owner;

    FlipHandlerCallback(FavsHistoryPanel owner, UBActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch(msg.arg1)
        {
            case 2:
                this.owner.showNextPage(activity);
                break;
            default:
                this.owner.showPreviousPage(activity);
        }

        return false;
    }

}
