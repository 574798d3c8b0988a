/*
 * Handler callback that turns a message carrying a favorite's RecordEntry into a confirmation
 * dialog titled with that entry; the Remove button hands the same entry on to
 * RemoveFavoriteClickListener.
 */
package com.quanetix.android.ubmhl;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.record.RecordEntry;

/**
 * Asks whether to remove the favorite in msg.obj.
 */
final class FavPopupCallback implements Handler.Callback {
	final IndexAndRecActivity owner;

	FavPopupCallback(IndexAndRecActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		RecordEntry entry = (RecordEntry) msg.obj;
		new AlertDialog.Builder(owner)
				.setTitle(entry.getTitle())
				.setMessage(R.string.remove_from_favorites)
				.setPositiveButton(R.string.remove, new RemoveFavoriteClickListener(owner, entry))
				.setNegativeButton(R.string.cancel, null)
				.show();
		return true;
	}
}
