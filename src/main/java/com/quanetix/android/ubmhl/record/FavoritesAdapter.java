/*
 * Shows each favorite's title in a one-line list row, reading the count, items and titles straight
 * from the FavoritesRecords it is given. reload re-reads that store but does not itself tell the
 * list that the data changed.
 */
package com.quanetix.android.ubmhl.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetix.android.ubmhl.UBActivity;

/**
 * The favorites' titles.
 */
public class FavoritesAdapter extends BaseAdapter {
	private final UBActivity activity;
	private final FavoritesRecords store;

	public FavoritesAdapter(UBActivity activity, FavoritesRecords store) {
		this.activity = activity;
		this.store = store;
	}

	public void reload() {
		store.load();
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
		// The position doubles as the id, so an id does not follow a favorite across a reload that
		// reorders the store.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; otherwise a simple_list_item_1 row is inflated, and
		// its root is the TextView that the cast needs.
		TextView tv = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
		tv.setText(store.get(position).getTitle());
		return tv;
	}
}
