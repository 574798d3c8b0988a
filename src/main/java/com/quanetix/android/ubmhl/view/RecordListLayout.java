/*
 * Wraps a category list in a SwipeRefreshLayout and wires taps to a Handler through
 * CategoryClickListener. The first constructor hosts a given view and always shows a compact list.
 * The second adds an empty FrameLayout child and shows a full list only when categories and a
 * customer key are both present. Either way, the outcome is recorded in hasContent.
 */
package com.quanetix.android.ubmhl.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.adapter.CategoryAdapter;
import com.quanetix.android.ubmhl.adapter.CompactCategoryAdapter;
import com.quanetix.android.ubmhl.adapter.FullCategoryAdapter;
import com.quanetix.android.ubmhl.utility.AppProperties;

public class RecordListLayout extends SwipeRefreshLayout {

	private boolean hasContent = true;
	
	public RecordListLayout(Activity activity, Handler handler, ViewGroup view, int listViewId) {
		super(activity);
		ListView list =  (ListView) view.findViewById(listViewId);
		// Add the panel to the main view
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setupList(activity, handler, list, null);
	}
	
	public RecordListLayout(final SwipeRefreshLayout origLayout, Activity activity, Handler handler) {
		super(activity);
		// This list is found in the activity's layout, not inside this layout.
		ListView list =  (ListView) activity.findViewById(R.id.cats_lv);
		FrameLayout noCatsFL = new FrameLayout(activity);
		addView(noCatsFL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setupList(activity, handler, list, noCatsFL);
	}
	
	@SuppressWarnings("deprecation")
	private void setupList(Activity activity, Handler handler, ListView list, FrameLayout noCatsFL) {
        CategoryAdapter catsAdapter = (noCatsFL == null) ?  new CompactCategoryAdapter(activity) : new FullCategoryAdapter(activity);
        // Parsed as (count != 0 && hasCustomerKey) || noCatsFL == null, so the compact case always
        // shows its list and the else branch only runs with a frame; for example, zero categories
        // with a frame take the else branch.
        if (catsAdapter.getCategoryCount() != 0 && AppProperties.getProperties(activity).hasCustomerKey() || (noCatsFL == null)) {
	    	if (noCatsFL != null)
	    		noCatsFL.setVisibility(View.GONE);
			hasContent = true;
			list.setVisibility(View.VISIBLE);
	        list.setAdapter(catsAdapter);
	        list.setOnItemClickListener(new CategoryClickListener(this, handler, catsAdapter));
        } else {
        	Log.i("ub", "clm num cats: " + catsAdapter.getCategoryCount());
        	Log.i("ub", "AppProperties.getProperties(activity).hasCustomerKey(): " + AppProperties.getProperties(activity).hasCustomerKey());
        	Log.i("ub", "noCatsFL: " + ((noCatsFL == null) ? "null" : "not null"));
        	noCatsFL.setVisibility(View.VISIBLE);
        	// The frame is cleared, so it stays empty while the list is hidden.
        	noCatsFL.removeAllViews();
			list.setVisibility(View.GONE);
        	hasContent = false;
        }
	}

	@Override
	public boolean canChildScrollUp() {
		return true;
	}
	
	public boolean getHasContent() {
		return hasContent;
	}
}
