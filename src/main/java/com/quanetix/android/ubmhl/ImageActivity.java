/*
 * Shows one image in a WebView built in code rather than from a layout, set up by WebViewHelper
 * before the URL loads.
 */
package com.quanetix.android.ubmhl;

import android.os.Bundle;
import android.webkit.WebView;

import com.quanetix.android.ubmhl.utility.WebViewHelper;

/**
 * Shows the image whose URL is image_link_info[0], titled with image_link_info[1] when given.
 */
public class ImageActivity extends UBActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] info = getIntent().getStringArrayExtra(ExtraKey.image_link_info.name());
		WebView webView = new WebView(this);
		WebViewHelper.configure(webView, this);
		setContentView(webView);
		// The title is optional: a one-element array keeps the activity's default title.
		if (info.length > 1)
			setTitle(info[1]);
		webView.loadUrl(info[0]);
	}
}
