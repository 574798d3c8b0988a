package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanetix.android.ubmhl.UBActivity;

/**
 * Sends a tapped "l:" link of the About entries to the handler as msg.obj, without the prefix.
 */
final class AboutLinkClient extends WebViewClient {
	final AboutView aboutView;
	final UBActivity activity;
	final Handler handler;

	AboutLinkClient(AboutView aboutView, UBActivity activity, Handler handler) {
		this.aboutView = aboutView;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("l:"))
			return false;
		Message msg = new Message();
		msg.obj = url.substring(2);
		handler.sendMessage(msg);
		return true;
	}
}
