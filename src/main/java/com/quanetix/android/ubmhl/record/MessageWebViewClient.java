package com.quanetix.android.ubmhl.record;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.view.LinkMessageKeys;

import java.util.HashMap;

/**
 * A page sends a message by loading ubmhl://&lt;key&gt;?&lt;params&gt;. The message goes to that key's
 * handler (none: it is ignored) and the load stops. new_rec: params cat, id, title; msg.obj is the
 * Record, an IndexRecord without id. navigation: params named after LinkMessageKeys, sent as the
 * message's data, IMAGE_LINK_INFO split at commas. loading_finished: no params.
 */
public class MessageWebViewClient extends WebViewClient {
	private static final String SCHEME = "ubmhl";
	protected final UBActivity activity;
	private final HashMap<WebMessageKeys, Handler> handlers;

	public MessageWebViewClient(UBActivity activity, HashMap<WebMessageKeys, Handler> handlers) {
		this.activity = activity;
		this.handlers = handlers;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!SCHEME.equals(uri.getScheme()))
			return false;
		WebMessageKeys key = null;
		for (WebMessageKeys k : WebMessageKeys.values())
			if (k.name().equals(uri.getHost()))
				key = k;
		Handler handler = handlers.get(key);
		if (handler != null) {
			Message msg = new Message();
			if (key == WebMessageKeys.new_rec) {
				int cat = Integer.parseInt(uri.getQueryParameter("cat"));
				String id = uri.getQueryParameter("id");
				String title = uri.getQueryParameter("title");
				msg.obj = id == null ? new IndexRecord(cat, title) : new Record(cat, Integer.parseInt(id), title);
			} else if (key == WebMessageKeys.navigation) {
				Bundle data = new Bundle();
				for (LinkMessageKeys k : LinkMessageKeys.values()) {
					String value = uri.getQueryParameter(k.name());
					if (value != null && k == LinkMessageKeys.IMAGE_LINK_INFO)
						data.putStringArray(k.name(), value.split(","));
					else if (value != null)
						data.putString(k.name(), value);
				}
				msg.setData(data);
			}
			handler.sendMessage(msg);
		}
		return true;
	}
}
