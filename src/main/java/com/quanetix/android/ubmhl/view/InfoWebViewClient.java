/*
 * Message-dispatching WebViewClient for the info page that hides the WebView and shows the
 * fallback text instead when a load fails.
 */
package com.quanetix.android.ubmhl.view;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.record.MessageWebViewClient;
import com.quanetix.android.ubmhl.record.WebMessageKeys;

import java.util.HashMap;

class InfoWebViewClient extends MessageWebViewClient {
	final AppInfoView infoView;
	final WebView webView;
	final TextView fallbackView;
	
	public InfoWebViewClient(AppInfoView infoView, UBActivity activity, HashMap<WebMessageKeys, Handler> handlers,
			WebView webView, TextView fallbackView) {
		super(activity, handlers);
		this.infoView = infoView;
		this.webView = webView;
		this.fallbackView = fallbackView;
	}
    
    @Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Uses the WebView given at construction rather than the view argument; the error code,
		// description and URL are ignored, and nothing in this class restores the WebView later.
		webView.setVisibility(View.GONE);
		fallbackView.setVisibility(View.VISIBLE);
	}
}
