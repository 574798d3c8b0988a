/*
 * Handler callback that answers any message by sending the view_all handler a new message whose
 * obj is Tab.favorites.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;

final class FavsViewAllCallback implements Handler.Callback {
	final RecordListsPanel panel;
	final Handler handler;

	FavsViewAllCallback(RecordListsPanel panel, Handler handler) {
		this.panel = panel;
	    this.handler = handler;				
	}
		
	@Override
	public boolean handleMessage(Message msg) {
		Message m = new Message(); 
		m.obj = Tab.favorites;
		handler.sendMessage(m);
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
