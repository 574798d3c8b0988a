/*
 * Turns a tap on the clear-history button into an empty message (what 0) on the handler
 * HistoryPanel takes from its clear_history entry.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {
	final HistoryPanel panel;
	final Handler handler;
	
	ClearHistoryClickListener(HistoryPanel panel, Handler handler) {
		this.panel = panel;
	    this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(0);
	}
}
