/*
 * Opens a history record on tap, but only while the panel's gestureActive flag is set.
 * TapTouchListener sets that flag on each touch and FlingListener clears it after a swipe. The
 * Record at the tapped position goes to recordClickHandler. In IndexAndRecActivity the row is also
 * kept selected and redrawn, and an empty message goes to the handler passed in, which refresh
 * builds on RefreshFavsCallback to redraw the favorites list.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quanetix.android.ubmhl.IndexAndRecActivity;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.history.HistoryAdapter;
import com.quanetix.android.ubmhl.record.Record;

/**
 * This listener displays the full record when tapping a history item.
 *
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final HistoryAdapter adapter;
    final Handler recordClickHandler;
    final UBActivity activity;
    final Handler refreshFavsHandler;
    final FavsHistoryPanel owner;

    HistoryItemClickListener(FavsHistoryPanel owner, HistoryAdapter adapter,
            Handler recordClickHandler, UBActivity activity, Handler refreshFavsHandler)
    {
        this.owner = owner;
        this.adapter = adapter;
        this.recordClickHandler = recordClickHandler;
        this.activity = activity;
        this.refreshFavsHandler = refreshFavsHandler;
    }

    @Override
    public void onItemClick(AdapterView v, View view, int pos, long id)
    {
        // Only react to clicks that followed a touch on the list
        if(owner.gestureActive) {
            // Clearing the flag means a further click without a new touch is ignored.
            owner.gestureActive = false;
            Record r = (Record)this.adapter.getItem(pos);

            Message msg = new Message();
            msg.obj = r;
            recordClickHandler.sendMessage(msg);

            // Only keep the selection in IndexAndRecActivity
            if(activity instanceof IndexAndRecActivity) {
                // The adapter holds the selected index, and invalidating it redraws the rows with
                // the new selection.
                this.adapter.setSelectedPosition(pos);
                this.adapter.notifyDataSetInvalidated();
                
                refreshFavsHandler.sendEmptyMessage(0);
            }
        }
    }
}
