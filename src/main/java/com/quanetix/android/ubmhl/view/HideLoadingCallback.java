/*
 * Hides the loading overlay when the info page reports loading_finished; the message contents are
 * ignored, and returning false lets the Handler's own handleMessage run as well.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

final class HideLoadingCallback implements Handler.Callback {
	final AppInfoView infoView;
	final RelativeLayout loadingLayout;

	HideLoadingCallback(AppInfoView infoView, RelativeLayout loadingLayout) {
		this.infoView = infoView;
		this.loadingLayout = loadingLayout;
	}

	@Override
	public boolean handleMessage(Message msg) {
		loadingLayout.setVisibility(View.GONE);
		return false;
	}
}
