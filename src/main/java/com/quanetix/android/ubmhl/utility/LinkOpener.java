package com.quanetix.android.ubmhl.utility;

import android.content.Intent;
import android.net.Uri;

import com.quanetix.android.ubmhl.UBActivity;

/**
 * Opens a link in the app that handles it, such as the browser.
 */
public class LinkOpener {
	public static void openLink(String link, UBActivity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
