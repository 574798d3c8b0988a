/*
 * Turns a tap on the history view-all link into an empty message (what 0), which
 * HistoryViewAllCallback turns into Tab.history.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.view.View;

final class ViewAllHistoryClickListener implements View.OnClickListener {
	final RecordListsPanel panel;
	final Handler handler;
	
	ViewAllHistoryClickListener(RecordListsPanel panel, Handler handler) {
		this.panel = panel;
	    this.handler = handler;				
	}

	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(0);
	}
}
