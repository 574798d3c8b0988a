/*
 * Forwards a tapped category row to a Handler as a Message whose obj is the Category at that
 * adapter position.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quanetix.android.ubmhl.adapter.CategoryAdapter;
import com.quanetix.android.ubmhl.category.Category;

final class CategoryClickListener implements AdapterView.OnItemClickListener { 
	final RecordListLayout panel;
	final Handler handler;
	final CategoryAdapter adapter;

	CategoryClickListener(RecordListLayout panel, Handler handler, CategoryAdapter adapter) {
		this.panel = panel;
		this.handler = handler;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A null handler makes taps do nothing; otherwise the item is looked up in the adapter by
		// position, not read from the clicked view.
		if (handler != null) {
			Category cat = (Category) adapter.getItem(position);
			Message message = new Message();
			message.obj = cat;
			handler.sendMessage(message);
		}
	}
}
