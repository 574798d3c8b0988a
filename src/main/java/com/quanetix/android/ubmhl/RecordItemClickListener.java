/*
 * Item-click listener for a category's record list: it takes the tapped row's object from the
 * adapter, which holds Records, and opens it on a new screen through owner.openRecord.
 */
package com.quanetix.android.ubmhl;

import android.view.View;
import android.widget.AdapterView;

import com.quanetix.android.ubmhl.record.Record;

/**
 * Opens a record tapped in a category's index.
 */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {
	final IndexAndRecActivity owner;

	RecordItemClickListener(IndexAndRecActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.openRecord((Record) parent.getItemAtPosition(position));
	}
}
