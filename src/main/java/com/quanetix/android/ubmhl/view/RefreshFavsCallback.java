/*
 * Redraws the favorites list by invalidating the panel's current favorites adapter, read when each
 * message arrives, so an adapter rebuilt by refresh is used.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;

/**
 * This class refreshes the favorites panel.
 *
 */
final class RefreshFavsCallback implements Handler.Callback
{
    final FavsHistoryPanel owner;

    RefreshFavsCallback(FavsHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        owner.favsAdapter.notifyDataSetInvalidated();
        return false;
    }

}
