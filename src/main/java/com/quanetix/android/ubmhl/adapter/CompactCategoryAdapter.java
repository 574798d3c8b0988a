/*
 * Adapter for the one-line category list; its row layout has only text1, so bindDetails has
 * nothing to set.
 */
package com.quanetix.android.ubmhl.adapter;

import android.app.Activity;
import android.view.View;

import com.quanetix.android.ubmhl.category.Category;

/**
 * One line per category: its name.
 */
public class CompactCategoryAdapter extends CategoryAdapter {
	public CompactCategoryAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_1);
	}

	@Override
	void bindDetails(View row, Category category) {
	}
}
