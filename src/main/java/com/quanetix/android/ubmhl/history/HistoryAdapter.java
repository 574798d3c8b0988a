/*
 * Adapter over a HistoryRecords store: the count and titles come straight from the store, reload
 * re-reads it, and the caller marks one position as selected so that row is highlighted.
 */
package com.quanetix.android.ubmhl.history;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.record.HistoryRecords;

/**
 * The history's titles, newest first; the selected row is highlighted.
 */
public class HistoryAdapter extends BaseAdapter {
	/** Light blue behind the selected row. */
	private static final int SELECTED_COLOR = Color.argb(255, 0xcc, 0xe3, 0xf6);
	private final UBActivity activity;
	private final HistoryRecords store;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectedPosition = -1;

	public HistoryAdapter(UBActivity activity, HistoryRecords store) {
		this.activity = activity;
		this.store = store;
	}

	public void reload() {
		// Only the store is re-read; the list view redraws when it is notified.
		store.load();
	}

	/**
	 * -1 selects none.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return store.size();
	}

	@Override
	public Object getItem(int position) {
		return store.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
		tv.setText(store.get(position).getTitle());
		// A recycled row may carry the highlight from another position, so the background is set
		// on every call, transparent when the row is not selected.
		tv.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
		return tv;
	}
}
