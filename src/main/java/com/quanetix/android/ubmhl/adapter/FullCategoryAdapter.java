package com.quanetix.android.ubmhl.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanetix.android.ubmhl.category.Category;

/**
 * Two lines per category: its name, then its version and date.
 */
public class FullCategoryAdapter extends CategoryAdapter {
	public FullCategoryAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_2);
	}

	@Override
	void bindDetails(View row, Category category) {
		((TextView) row.findViewById(android.R.id.text2)).setText(category.getVersion() + ", " + category.getDate());
	}
}
