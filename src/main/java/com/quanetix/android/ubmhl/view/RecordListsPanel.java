/*
 * Favorites and history panel variant that adds a view-all link to each page's bottom bar. After
 * the inherited refresh, each bar is emptied, and a link is inflated only if that store has
 * records. A tap on the link goes through the ViewAll click listener, then a local Handler with
 * FavsViewAllCallback or HistoryViewAllCallback, which sends the matching Tab to the view_all
 * handler. Both lists also get a light grey one-pixel divider.
 */
package com.quanetix.android.ubmhl.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.record.FavoritesRecords;
import com.quanetix.android.ubmhl.record.HistoryRecords;

import java.util.HashMap;

public class RecordListsPanel extends FavsHistoryPanel {

	public RecordListsPanel(UBActivity activity, RelativeLayout view, HashMap<HandlerKey, Handler> handlers) {
		super(activity, view, handlers, R.drawable.bg_favs_history_header, R.drawable.bg_favs_history_body, R.drawable.bg_favs_history_footer);
	}
	
	public void show(UBActivity activity, Tab tab) {
		refresh(activity, tab, false);
	}

	@Override
	public void refresh(UBActivity activity, Tab tab, boolean forceRefresh) {
		super.refresh(activity, tab, forceRefresh);	
		// Looked up once per refresh and shared by both links; the callbacks add the Tab so the
		// receiver can tell them apart.
		Handler viewAllHandler = (Handler) handlers.get(HandlerKey.view_all);
		// Update Favorites bottombar... create "view all" TextView button
		RelativeLayout bbRL = (RelativeLayout) favsPage.findViewById(R.id.bottom_buttons_rl);
		// Removing old views first keeps repeated refreshes from stacking links.
		bbRL.removeAllViews();
		// Records are read afresh on every refresh, so the link appears or disappears as favorites
		// change.
		FavoritesRecords faves = new FavoritesRecords(activity);
		if (faves.size() > 0) {
			bbRL.setGravity(Gravity.RIGHT);
			TextView favsViewAll = (TextView) activity.getLayoutInflater().inflate(R.layout.favs_history_button_tv, null); 
			favsViewAll.setTextColor(FavsHistoryPanel.GRAY_TEXT_COLOR);
			favsViewAll.setText(R.string.view_all);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    // LayoutParams margins are in pixels, so this gap is 10 px whatever the screen
		    // density.
		    rlp.rightMargin = 10;
			bbRL.addView(favsViewAll, rlp);
			Handler favsHandler = new Handler(new FavsViewAllCallback(this, viewAllHandler));
			favsViewAll.setOnClickListener(new ViewAllFavsClickListener(this, favsHandler));
			// The tap highlighter gets the same Handler as the click listener.
			favsViewAll.setOnTouchListener(FavsHistoryPanel.createTapHighlighter(favsHandler));
		} 
		ListView favsList = (ListView) favsPage.findViewById(R.id.records_lv);
		// Opaque grey 0xC0C0C0; the height is set after the divider because ListView.setDivider
		// resets the divider height from the drawable.
		favsList.setDivider(new ColorDrawable(Color.argb(255, 0xC0, 0xC0, 0xC0)));
		favsList.setDividerHeight(1);
		// Update History bottombar... create "view all" button
		bbRL = (RelativeLayout) historyPage.findViewById(R.id.bottom_buttons_rl);
		bbRL.removeAllViews();
		HistoryRecords hist = new HistoryRecords(activity);
		if (hist.size() > 0) {
			bbRL.setGravity(Gravity.RIGHT);
			TextView histViewAll = (TextView) activity.getLayoutInflater().inflate(R.layout.favs_history_button_tv, null);
			histViewAll.setTextColor(FavsHistoryPanel.GRAY_TEXT_COLOR);
			histViewAll.setText(R.string.view_all);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    rlp.rightMargin = 10;
			bbRL.addView(histViewAll, rlp);
			Handler histHandler = new Handler(new HistoryViewAllCallback(this, viewAllHandler));
			histViewAll.setOnClickListener(new ViewAllHistoryClickListener(this, histHandler));
			histViewAll.setOnTouchListener(FavsHistoryPanel.createTapHighlighter(histHandler));
		} 
		ListView histList = (ListView) historyPage.findViewById(R.id.records_lv);
		histList.setDivider(new ColorDrawable(Color.argb(255, 0xC0, 0xC0, 0xC0)));
		histList.setDividerHeight(1);
	}
	
}
