package com.quanetix.android.ubmhl;

import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.utility.LinkOpener;

/**
 * Opens the link in msg.obj: a medline favorite, or an About entry's link.
 */
final class OpenLinkCallback implements Handler.Callback {
	final UBActivity owner;

	OpenLinkCallback(UBActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		LinkOpener.openLink((String) msg.obj, owner);
		return true;
	}
}
