/*
 * Opens a record sent from the info page in IndexAndRecActivity, passing it as the record extra
 * and starting the activity for a result with request code 0.
 */
package com.quanetix.android.ubmhl.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.ExtraKey;
import com.quanetix.android.ubmhl.IndexAndRecActivity;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.record.IndexRecord;
import com.quanetix.android.ubmhl.record.Record;

final class RecordOpenCallback implements Handler.Callback {
	final AppInfoView infoView;
	final UBActivity activity;

	RecordOpenCallback(AppInfoView infoView, UBActivity activity) {
		this.infoView = infoView;
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
			Record rec = (Record) msg.obj;
			// A null obj is ignored; an IndexRecord is marked as opened from a link before it is
			// put in the intent.
			if (rec != null) {
				if (rec instanceof IndexRecord)
				    ((IndexRecord) rec).setFromLink(true);
				Intent recordIntent = new Intent();
				recordIntent.setClass(activity, IndexAndRecActivity.class);
				recordIntent.putExtra(ExtraKey.record.name(), rec);					
				activity.startActivityForResult(recordIntent, 0);
			}
		return false;
	}
}
