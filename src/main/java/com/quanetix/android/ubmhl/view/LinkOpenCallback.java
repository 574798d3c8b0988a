/*
 * Acts on a navigation message from the info page, reading link data from the message's Bundle
 * under LinkMessageKeys names.
 */
package com.quanetix.android.ubmhl.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanetix.android.ubmhl.ExtraKey;
import com.quanetix.android.ubmhl.ImageActivity;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.utility.LinkOpener;

final class LinkOpenCallback implements Handler.Callback {
	final AppInfoView infoView;
	final UBActivity activity;

	LinkOpenCallback(AppInfoView infoView, UBActivity activity) {
		this.infoView = infoView;
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		    String[] imageLinkInfo;
	    	Bundle args = msg.getData();
	    	String webLink = args.getString(LinkMessageKeys.WEB_LINK.name());
	    	String internalWebLink = args.getString(LinkMessageKeys.INTERNAL_WEB_LINK.name());
	    	// A web link wins over an internal web link when both are present; with neither, no
	    	// link is opened.
	    	if (webLink != null || internalWebLink != null)
	    	    LinkOpener.openLink(webLink != null ? webLink : internalWebLink, activity);
			// Image info is checked independently, so one message can both open a link and start
			// ImageActivity with the string array as an extra.
			imageLinkInfo = args.getStringArray(LinkMessageKeys.IMAGE_LINK_INFO.name());
			if (imageLinkInfo != null) {
				Intent imgIntent = new Intent();
				imgIntent.setClass(activity, ImageActivity.class);
				imgIntent.putExtra(ExtraKey.image_link_info.name(), imageLinkInfo);
				activity.startActivity(imgIntent);
		    }
		return false;
	}
}
