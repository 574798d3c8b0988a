/*
 * Turns a tap on the favorites view-all link into an empty message (what 0), which
 * FavsViewAllCallback turns into Tab.favorites.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.view.View;

final class ViewAllFavsClickListener implements View.OnClickListener {
	final RecordListsPanel panel;
	final Handler handler;
	
	ViewAllFavsClickListener(RecordListsPanel panel, Handler handler) {
		this.panel = panel;
	    this.handler = handler;
	}
		
	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(0);
	}
}
