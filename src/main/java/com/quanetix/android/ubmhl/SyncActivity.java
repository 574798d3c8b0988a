package com.quanetix.android.ubmhl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanetix.android.ubmhl.sync.ProgressListener;
import com.quanetix.android.ubmhl.sync.ResourceSync;
import com.quanetix.android.ubmhl.sync.SqliteDbSync;
import com.quanetix.android.ubmhl.utility.AppProperties;

/**
 * The launcher: syncs the databases, then the resources, on a background thread, showing the
 * progress; then opens the index, also when a sync failed or was cancelled.
 */
public class SyncActivity extends UBActivity implements ProgressListener {
	ProgressBar progressBar;
	TextView statusText;
	/** Set by the Cancel button, read by the sync thread. */
	volatile boolean cancelled = false;
	/** Carries the sync thread's progress to the UI thread. */
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync);
		progressBar = (ProgressBar) findViewById(R.id.sync_pb);
		statusText = (TextView) findViewById(R.id.sync_tv);
		findViewById(R.id.sync_cancel_b).setOnClickListener(new CancelSyncClickListener(this));
		uiHandler = new Handler(new SyncUiCallback(this));
		new SyncThread(this).start();
	}

	/**
	 * Runs on the sync thread. The resource sync runs only when the db sync succeeded.
	 */
	void runSyncs() {
		try {
			AppProperties props = AppProperties.getProperties(this);
			String root = getRootDirActiveRecs(this);
			String baseUrl = props.get("base_url"), profileKey = props.get("profile_key"), folder = props.get("folder");
			if (new SqliteDbSync(baseUrl, root, profileKey, folder).sync(this))
				new ResourceSync(this, root, baseUrl, profileKey, folder, props.get("product"), isTablet()).sync(this);
		} finally {
			uiHandler.sendEmptyMessage(SyncUiCallback.DONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showAbout();
		return true;
	}

	/**
	 * Whatever finishes this screen, Clear data too, stops the sync at its next check, as Cancel
	 * does.
	 */
	@Override
	public void finish() {
		cancelled = true;
		super.finish();
	}

	void openIndex() {
		startActivity(new Intent(this, IndexAndRecActivity.class));
		finish();
	}

	@Override
	public void setProgress(int value, int max) {
		uiHandler.sendMessage(uiHandler.obtainMessage(SyncUiCallback.PROGRESS, value, max));
	}

	@Override
	public void setText(String text) {
		uiHandler.sendMessage(uiHandler.obtainMessage(SyncUiCallback.TEXT, text));
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void resetProgress() {
		setProgress(0, 100);
	}
}
