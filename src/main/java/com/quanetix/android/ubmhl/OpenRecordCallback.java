/*
 * Handler callback that opens whatever a tap delivers: a Category becomes an IndexRecord built
 * from its number and name, and any other object is taken as a Record; both go through
 * owner.openRecord.
 */
package com.quanetix.android.ubmhl;

import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.category.Category;
import com.quanetix.android.ubmhl.record.IndexRecord;
import com.quanetix.android.ubmhl.record.Record;

/**
 * Opens the Record in msg.obj, or the index of the Category in it.
 */
final class OpenRecordCallback implements Handler.Callback {
	final IndexAndRecActivity owner;

	OpenRecordCallback(IndexAndRecActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.obj instanceof Category) {
			Category category = (Category) msg.obj;
			owner.openRecord(new IndexRecord(category.getNumber(), category.getName()));
		} else
			owner.openRecord((Record) msg.obj);
		return true;
	}
}
