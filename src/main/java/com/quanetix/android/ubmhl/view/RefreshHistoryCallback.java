package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;

/**
 * This class refreshes the history panel
 *
 */
final class RefreshHistoryCallback implements Handler.Callback
{
    final FavsHistoryPanel owner;

    RefreshHistoryCallback(FavsHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Clear any old history selection in the list
        owner.historyAdapter.setSelectedPosition(-1);
        owner.historyAdapter.notifyDataSetInvalidated();
        return false;
    }

}
