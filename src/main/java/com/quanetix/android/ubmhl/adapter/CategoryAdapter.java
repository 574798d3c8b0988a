/*
 * List adapter over the categories. The constructor reads them once from CategoryManager, getView
 * fills the name into the framework's text1, and each subclass chooses the row layout and fills
 * the rest of the row through bindDetails.
 */
package com.quanetix.android.ubmhl.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetix.android.ubmhl.category.Category;
import com.quanetix.android.ubmhl.category.CategoryManager;

import java.util.ArrayList;

/**
 * The categories of CategoryManager, each shown in a framework row layout.
 */
public abstract class CategoryAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<Category> categories;
	private final int rowLayout;

	CategoryAdapter(Activity activity, int rowLayout) {
		this.activity = activity;
		this.rowLayout = rowLayout;
		// A snapshot: CategoryManager reads the categories afresh on each call, but this list
		// stays fixed for the adapter's life.
		categories = CategoryManager.getInstance(activity).getCategories();
	}

	public int getCategoryCount() {
		return categories.size();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row came from this adapter's own rowLayout, so text1 and any details view
		// already exist in it.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(rowLayout, parent, false);
		Category c = categories.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(c.getName());
		bindDetails(row, c);
		return row;
	}

	/**
	 * Shows what the row has beside the name.
	 */
	abstract void bindDetails(View row, Category category);
}
