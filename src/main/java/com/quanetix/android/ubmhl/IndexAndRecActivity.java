/*
 * One activity class serves both the index and every record screen, and the record extra read in
 * onCreate decides which layout is built. Opening a record starts a new instance of this same
 * class for a result, so screens stack, and onActivityResult runs on the way back. On the index,
 * Handlers keyed by HandlerKey connect the panels' events to callbacks that call into this
 * activity's openRecord, showHistoryPanel and refreshPanel.
 */
package com.quanetix.android.ubmhl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanetix.android.ubmhl.record.FavoritesRecords;
import com.quanetix.android.ubmhl.record.HistoryRecords;
import com.quanetix.android.ubmhl.record.IndexRecord;
import com.quanetix.android.ubmhl.record.Record;
import com.quanetix.android.ubmhl.record.RecordEntry;
import com.quanetix.android.ubmhl.utility.WebViewHelper;
import com.quanetix.android.ubmhl.view.AboutView;
import com.quanetix.android.ubmhl.view.FavsHistoryPanel;
import com.quanetix.android.ubmhl.view.HandlerKey;
import com.quanetix.android.ubmhl.view.HistoryPanel;
import com.quanetix.android.ubmhl.view.RecordListLayout;
import com.quanetix.android.ubmhl.view.RecordListsPanel;
import com.quanetix.android.ubmhl.view.Tab;
import com.quanetix.android.ubmhl.view.ThumbLayout;
import com.quanetix.android.ubmhl.view.TopTitleView;

import java.util.HashMap;

/**
 * The app's screen. Without a record extra it is the index: the categories and the favorites and
 * history panel. With one it shows the record, or a category's index of records, with the
 * categories in a thumb panel at the bottom.
 */
public class IndexAndRecActivity extends UBActivity {
	/**
	 * The id of the favorites menu item, which must differ from MENU_ABOUT (1) so that
	 * onOptionsItemSelected can tell the two items apart.
	 */
	private static final int MENU_ADD_FAVORITE = 2;
	/** null on the index. */
	private Record record;
	/** The panel in panelHost, on the index only. */
	FavsHistoryPanel panel = null;
	/**
	 * The layout the favorites panels are placed into; it is set only on the index and stays null
	 * on record screens.
	 */
	RelativeLayout panelHost;
	private AboutView aboutView = null;
	/**
	 * Filled only on the index; the same map is handed to each panel built into panelHost, so a
	 * later HistoryPanel reuses the handlers that RecordListsPanel received.
	 */
	final HashMap<HandlerKey, Handler> handlers = new HashMap<HandlerKey, Handler>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields null, which selects the index layout below.
		record = (Record) getIntent().getSerializableExtra(ExtraKey.record.name());
		// One handler serves the category list here and the thumb panel on record screens, so a
		// tap on a category or a record always goes through OpenRecordCallback.
		Handler openRecordHandler = new Handler(new OpenRecordCallback(this));
		if (record == null) {
			setContentView(R.layout.index);
			((TopTitleView) findViewById(R.id.top_title)).setTitle(getString(R.string.app_name));
			((FrameLayout) findViewById(R.id.cats_fl)).addView(
					new RecordListLayout((SwipeRefreshLayout) findViewById(R.id.cats_srl), this, openRecordHandler));
			// rec_click reuses the category list's handler, so taps in the panels open records the
			// same way.
			handlers.put(HandlerKey.rec_click, openRecordHandler);
			handlers.put(HandlerKey.view_all, new Handler(new ViewAllCallback(this)));
			handlers.put(HandlerKey.clear_history, new Handler(new ClearHistoryCallback(this)));
			handlers.put(HandlerKey.fav_popup_dialog, new Handler(new FavPopupCallback(this)));
			handlers.put(HandlerKey.medline_click, new Handler(new OpenLinkCallback(this)));
			panelHost = (RelativeLayout) findViewById(R.id.lists_rl);
			RecordListsPanel lists = new RecordListsPanel(this, panelHost, handlers);
			lists.show(this, Tab.favorites);
			panel = lists;
			// The early return keeps the record-screen setup below from running on the index.
			return;
		}
		setContentView(R.layout.record);
		((TopTitleView) findViewById(R.id.top_title)).setTitle(record.getTitle());
		// An IndexRecord is a category's list of records: it fills the ListView and, unlike a
		// plain record, is not added to the history.
		if (record instanceof IndexRecord) {
			ListView list = (ListView) findViewById(R.id.rec_lv);
			list.setVisibility(View.VISIBLE);
			list.setAdapter(new ArrayAdapter<Record>(this, android.R.layout.simple_list_item_1,
					((IndexRecord) record).getRecords(this)));
			list.setOnItemClickListener(new RecordItemClickListener(this));
		} else {
			WebView body = (WebView) findViewById(R.id.rec_wv);
			body.setVisibility(View.VISIBLE);
			WebViewHelper.configure(body, this);
			// With a null base URL the HTML from record.getBody is loaded as data.
			body.loadDataWithBaseURL(null, record.getBody(this), "text/html", "utf-8", null);
			// Only records shown in the WebView enter the history, which is why returning from one
			// refreshes the panel.
			new HistoryRecords(this).add(record);
		}
		// The thumb panel gives every record screen the category list, inflated from cats_list,
		// and its taps go through the same openRecordHandler.
		ThumbLayout thumb = (ThumbLayout) findViewById(R.id.thumb_tl);
		thumb.setThumbImage(R.drawable.thumb);
		thumb.setContentView(new RecordListLayout(this, openRecordHandler,
				(ViewGroup) getLayoutInflater().inflate(R.layout.cats_list, null), R.id.cats_lv));
	}

	void openRecord(Record r) {
		Intent intent = new Intent(this, IndexAndRecActivity.class);
		intent.putExtra(ExtraKey.record.name(), r);
		// The activity is started for a result so that onActivityResult sees a reset coming back
		// from any deeper screen.
		startActivityForResult(intent, 0);
	}

	/**
	 * Puts a HistoryPanel into the panel's host, showing the tab.
	 */
	void showHistoryPanel(Tab tab) {
		HistoryPanel historyPanel = new HistoryPanel(this, panelHost, handlers);
		historyPanel.show(this, tab);
		// The new panel replaces the old reference, so later refreshPanel and resizeTabs calls
		// reach the panel that is now showing.
		panel = historyPanel;
	}

	void refreshPanel() {
		// panel is null on record screens, so a refresh there does nothing.
		if (panel != null)
			panel.refresh(this, null, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.about);
		// Only a plain record can become a favorite; the index and category lists get only About.
		if (record != null && !(record instanceof IndexRecord))
			menu.add(Menu.NONE, MENU_ADD_FAVORITE, Menu.NONE, R.string.add_to_favorites);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The favorites branch adds the current record; record is non-null there, because that
		// item exists only on plain record screens.
		if (item.getItemId() == MENU_ABOUT)
			aboutView = showAbout();
		else if (item.getItemId() == MENU_ADD_FAVORITE)
			new FavoritesRecords(this).add(new RecordEntry(record, null));
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * A reset (Clear data) passes up and closes every screen; any other return refreshes the
	 * panel, since the record opened went into the history.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding the same data with setResult lets the screen below see the extra too, so the
		// reset closes one screen per step down the stack.
		if (data != null && data.hasExtra(ExtraKey.reset_app.name())) {
			setResult(resultCode, data);
			finish();
		} else
			refreshPanel();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// aboutView holds the last About dialog shown; its height is recomputed for the new
		// configuration.
		if (aboutView != null)
			aboutView.updateHeight(this);
		// Tabs are resized only on the index, where panel is set.
		if (panel != null)
			panel.resizeTabs(this);
	}
}
