/*
 * Handles a long press on a favorites row by sending that row's RecordEntry to the
 * fav_popup_dialog handler, if the panel's map has one. It returns true only when the message was
 * sent, so without a handler the long press counts as unhandled.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quanetix.android.ubmhl.record.FavoritesAdapter;
import com.quanetix.android.ubmhl.record.RecordEntry;

/**
 * This listener raises a popup dialog window.
 *
 */
final class FavsItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final FavsHistoryPanel owner;
    
    FavsItemLongClickListener(FavsHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id)
    {
        // Looked up on each press, so a handler added to the map after construction is still used.
        Handler favPopupDialog =
            (Handler)this.owner.handlers.get(HandlerKey.fav_popup_dialog);
        boolean consumed = false;
        
        if(favPopupDialog != null)
        {
	        // The adapter comes from the list itself rather than a stored field.
	        FavoritesAdapter fa = (FavoritesAdapter)av.getAdapter();
            RecordEntry re = (RecordEntry)fa.getItem(pos);
            
            Message msg = new Message();
            msg.obj = re;
            favPopupDialog.sendMessage(msg);
            consumed = true;
        }
        
        return consumed;
    }
}
