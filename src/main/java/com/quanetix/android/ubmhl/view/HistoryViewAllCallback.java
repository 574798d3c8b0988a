/*
 * Handler callback that answers any message by sending the view_all handler a new message whose
 * obj is Tab.history, returning false so the Handler's own handleMessage also runs.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;

final class HistoryViewAllCallback implements Handler.Callback {
	final RecordListsPanel panel;
	final Handler handler;

	HistoryViewAllCallback(RecordListsPanel panel, Handler handler) {
		this.panel = panel;
	    this.handler = handler;				
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Message m = new Message(); 
		m.obj = Tab.history;
		handler.sendMessage(m);
		return false;
	}
}
