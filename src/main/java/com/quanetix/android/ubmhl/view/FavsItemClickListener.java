/*
 * Routes taps on favorites rows: it reads the RecordEntry at the tapped position from the adapter.
 * If the entry has a record, the record goes to the record-click handler; otherwise, if it has a
 * Medline item, that goes to the medline-click handler. bindFavs creates it with handlers taken
 * from the panel's handler map.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quanetix.android.ubmhl.record.FavoritesAdapter;
import com.quanetix.android.ubmhl.record.RecordEntry;

/**
 * This listener checks for clicks on the favorites page.
 *
 */

final class FavsItemClickListener implements AdapterView.OnItemClickListener
{
    final FavoritesAdapter adapter;
    final Handler recordClickHandler;
    final Handler medlineClickHandler;
    final FavsHistoryPanel owner;

    FavsItemClickListener(FavsHistoryPanel owner, FavoritesAdapter adapter,
            Handler recordClickHandler, Handler medlineClickHandler)
    {
        this.owner = owner;
        this.adapter = adapter;
        this.recordClickHandler = recordClickHandler;
        this.medlineClickHandler = medlineClickHandler;
    }

    @Override
    public void onItemClick(AdapterView v, View view, int pos, long id)
    {
        // The position indexes the adapter directly.
        RecordEntry re = (RecordEntry)this.adapter.getItem(pos);

        // The record wins over the Medline item, and an entry with neither does nothing.
        if(re.getRecord() != null)
        {
            Message msg = new Message();
            msg.obj = re.getRecord();
            recordClickHandler.sendMessage(msg);
        }
        else if(re.getMedlineItem() != null)
        {
            Message msg = new Message();
            msg.obj = re.getMedlineItem();
            medlineClickHandler.sendMessage(msg);
        }
    }
}
