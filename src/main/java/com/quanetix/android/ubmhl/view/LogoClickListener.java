/*
 * On a click, inflates the app_info layout and hands its page view, fallback text and loading
 * panel to AppInfoView along with the info page address. It then shows that layout in a dialog.
 */
package com.quanetix.android.ubmhl.view;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.utility.AppProperties;

/**
 * Shows the app info page from the content server in a dialog.
 */
final class LogoClickListener implements View.OnClickListener {
	final AboutView aboutView;
	final UBActivity activity;

	LogoClickListener(AboutView aboutView, UBActivity activity) {
		this.aboutView = aboutView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View info = activity.getLayoutInflater().inflate(R.layout.app_info, null);
		// The address is base_url from app.properties, then info, then the locale; with a base_url
		// that ends in a slash and locale us, it ends in /info?locale=us.
		new AppInfoView(activity, (WebView) info.findViewById(R.id.app_info_wv),
				(TextView) info.findViewById(R.id.app_info_fallback_tv),
				(RelativeLayout) info.findViewById(R.id.app_info_loading_rl),
				AppProperties.getProperties(activity).get("base_url") + "info?locale=" + AppInfoView.getLocale(activity));
		new AlertDialog.Builder(activity).setView(info).show();
	}
}
