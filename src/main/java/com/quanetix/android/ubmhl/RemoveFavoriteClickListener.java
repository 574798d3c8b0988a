/*
 * Listener for the Remove button of FavPopupCallback's dialog; it keeps the entry the dialog was
 * built for, so the click removes exactly that favorite.
 */
package com.quanetix.android.ubmhl;

import android.content.DialogInterface;

import com.quanetix.android.ubmhl.record.FavoritesRecords;
import com.quanetix.android.ubmhl.record.RecordEntry;

/**
 * Removes the favorite and refreshes the panel.
 */
final class RemoveFavoriteClickListener implements DialogInterface.OnClickListener {
	final IndexAndRecActivity owner;
	final RecordEntry entry;

	RemoveFavoriteClickListener(IndexAndRecActivity owner, RecordEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new FavoritesRecords(owner).remove(entry);
		// The refresh after the removal makes the panel drop the row.
		owner.refreshPanel();
	}
}
