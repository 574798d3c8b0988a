/*
 * Switches the header to history on a tap, only while favorites is selected, so repeat taps do
 * nothing.
 */
package com.quanetix.android.ubmhl.view;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
	final FavsHistoryHeader header;

	HistoryClickListener(FavsHistoryHeader header) {
		this.header = header;
	}
	
	@Override
	public void onClick(View v) {
		if (header.favsSelected)
			header.selectHistory();
	}
}
