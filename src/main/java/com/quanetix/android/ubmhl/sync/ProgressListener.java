package com.quanetix.android.ubmhl.sync;

/**
 * Receives the progress of a sync and tells it when to stop.
 */
public interface ProgressListener {
	void setProgress(int value, int max);

	void setText(String text);

	boolean isCancelled();

	void resetProgress();
}
