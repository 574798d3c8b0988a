/*
 * Favorites and history panel variant whose only extra control is a clear-history button. After
 * the inherited refresh rebuilds both pages, refresh empties and hides the favorites page's bottom
 * bar. It then rebuilds the history page's bar with a new button on every call.
 */
package com.quanetix.android.ubmhl.view;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;

import java.util.HashMap;

public class HistoryPanel extends FavsHistoryPanel {

	public HistoryPanel(UBActivity activity, RelativeLayout view, HashMap<HandlerKey, Handler> handlers) {
		super(activity, view, handlers, R.drawable.bg_white_to_gray_gradient, -1, -1);
	}
	
	/**
	 * Same as refresh with forceRefresh false.
	 */
	public void show(UBActivity activity, Tab tab) {
		refresh(activity, tab, false);
	}

	@Override
	public void refresh(UBActivity activity, Tab tab, boolean forceRefresh) {
		super.refresh(activity, tab, forceRefresh);	
		RelativeLayout bbRL = (RelativeLayout) favsPage.findViewById(R.id.bottom_buttons_rl);
		bbRL.removeAllViews();
		bbRL.setVisibility(View.GONE);
		RelativeLayout histRL = (RelativeLayout) historyPage.findViewById(R.id.bottom_buttons_rl);
		histRL.removeAllViews();
		histRL.setGravity(Gravity.LEFT);
		// Clear history button
		boolean haveHistory = historyStore.size() > 0;
		clearHistoryButton = new Button(activity);
		clearHistoryButton.setText(activity.getString(R.string.clear_history));
		clearHistoryButton.setBackgroundResource(R.drawable.btn_states_red);
		clearHistoryButton.setEnabled(haveHistory);
		clearHistoryButton.setTextColor(haveHistory ? Color.WHITE : Color.GRAY);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		histRL.addView(clearHistoryButton, rlp);
		// The handler is looked up on every refresh, so a map entry replaced later is picked up
		// the next time.
		Handler clearHistoryHandler = (Handler) handlers.get(HandlerKey.clear_history);
		clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this, clearHistoryHandler));
	}
	
	private Button clearHistoryButton = null;
	
}
