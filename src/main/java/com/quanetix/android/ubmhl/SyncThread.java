package com.quanetix.android.ubmhl;

/**
 * Runs the syncs off the UI thread.
 */
final class SyncThread extends Thread {
	final SyncActivity owner;

	SyncThread(SyncActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runSyncs();
	}
}
