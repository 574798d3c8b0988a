package com.quanetix.android.ubmhl;

import android.view.View;

/**
 * The Cancel button: the syncs stop at their next check.
 */
final class CancelSyncClickListener implements View.OnClickListener {
	final SyncActivity owner;

	CancelSyncClickListener(SyncActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.cancelled = true;
	}
}
