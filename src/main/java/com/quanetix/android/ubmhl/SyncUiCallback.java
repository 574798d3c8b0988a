package com.quanetix.android.ubmhl;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the sync thread's progress and text, and opens the index when it is done, unless Clear
 * data has finished the screen: the relaunched one syncs afresh.
 */
final class SyncUiCallback implements Handler.Callback {
	static final int PROGRESS = 0, TEXT = 1, DONE = 2;
	final SyncActivity owner;

	SyncUiCallback(SyncActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case PROGRESS:
				owner.progressBar.setMax(msg.arg2);
				owner.progressBar.setProgress(msg.arg1);
				break;
			case TEXT:
				owner.statusText.setText((String) msg.obj);
				break;
			default:
				if (!owner.isFinishing())
					owner.openIndex();
		}
		return true;
	}
}
