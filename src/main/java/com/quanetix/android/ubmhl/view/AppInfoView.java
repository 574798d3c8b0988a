/*
 * Shows an info page in a WebView and routes the page's messages to native actions. The
 * constructor builds a map from WebMessageKeys to Handlers, one each for opening a record,
 * following a link and hiding the loading overlay. It hands the map to InfoWebViewClient, which
 * swaps the WebView for the fallback text on a load error. getLocale turns the country_code string
 * resource into a language tag.
 */
package com.quanetix.android.ubmhl.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.record.WebMessageKeys;
import com.quanetix.android.ubmhl.utility.WebViewHelper;

import java.util.HashMap;

public class AppInfoView {
	
	public AppInfoView(final UBActivity activity, final WebView webView, final TextView fallbackView, RelativeLayout loadingLayout, String url) {
		webView.setBackgroundColor(Color.TRANSPARENT);
        WebViewHelper.configure(webView, activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        HashMap<WebMessageKeys, Handler> handlers = new HashMap<WebMessageKeys, Handler>();
        handlers.put(WebMessageKeys.new_rec, new Handler(new RecordOpenCallback(this, activity)));
        handlers.put(WebMessageKeys.navigation, new Handler(new LinkOpenCallback(this, activity)));
        // With no loading layout, the loading_finished key is left out of the map, so that message
        // has no handler here.
        if (loadingLayout != null)
            handlers.put(WebMessageKeys.loading_finished, new Handler(new HideLoadingCallback(this, loadingLayout)));
        Log.i("jjj", "AppInfoView: " + url);
        // The WebView starts visible and the fallback hidden; only a load error reverses this.
        webView.setVisibility(View.VISIBLE);
        fallbackView.setVisibility(View.GONE);
        webView.loadUrl(url);
		webView.setWebViewClient(new InfoWebViewClient(this, activity, handlers, webView, fallbackView));
	}

   	public static String getLocale(Context context) {
        String locale = context.getString(R.string.country_code);
        // Maps uk to en-GB and zh to zh-Hans; fr and any other code are returned unchanged.
        if (locale.equals("uk"))
        	locale = "en-GB";
        else if (locale.equals("fr"))
        	locale = "fr";
        else if (locale.equals("zh"))
        	locale = "zh-Hans";
        return locale;
    }
}
