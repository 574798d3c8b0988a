package com.quanetix.android.ubmhl;

import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.view.Tab;

/**
 * "View all": the history panel takes the host, on the Tab in msg.obj.
 */
final class ViewAllCallback implements Handler.Callback {
	final IndexAndRecActivity owner;

	ViewAllCallback(IndexAndRecActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		owner.showHistoryPanel((Tab) msg.obj);
		return true;
	}
}
