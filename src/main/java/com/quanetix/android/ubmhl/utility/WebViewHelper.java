/*
 * Gives a page view UTF-8 as its default text encoding, and pinch zoom with the on-screen zoom
 * buttons hidden.
 */
package com.quanetix.android.ubmhl.utility;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanetix.android.ubmhl.UBActivity;

/**
 * The settings that the app's pages share.
 */
public class WebViewHelper {
	public static void configure(WebView webView, UBActivity activity) {
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}
}
