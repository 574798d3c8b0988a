/*
 * Selects favorites in the header on a tap, but only while history is selected, so repeat taps
 * resend nothing.
 */
package com.quanetix.android.ubmhl.view;

import android.view.View;

final class FavsClickListener implements View.OnClickListener {
	final FavsHistoryHeader header;

	FavsClickListener(FavsHistoryHeader header) {
		this.header = header;
	}
	
	@Override
	public void onClick(View v) {
		if (!header.favsSelected)
			header.selectFavs();
	}
}
