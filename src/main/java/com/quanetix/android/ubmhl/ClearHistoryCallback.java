/*
 * Handler callback for the index screen's clear-history message: it empties the stored history,
 * then redraws the owner's panel so the emptied list shows at once.
 */
package com.quanetix.android.ubmhl;

import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.record.HistoryRecords;

/**
 * Clears the history and refreshes the panel.
 */
final class ClearHistoryCallback implements Handler.Callback {
	final IndexAndRecActivity owner;

	ClearHistoryCallback(IndexAndRecActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		new HistoryRecords(owner).clear();
		owner.refreshPanel();
		return true;
	}
}
