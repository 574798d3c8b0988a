package com.quanetix.android.ubmhl.view;

/**
 * The keys of a navigation message's data: the query parameters of the page's ubmhl://navigation link.
 */
public enum LinkMessageKeys {
	WEB_LINK, INTERNAL_WEB_LINK, IMAGE_LINK_INFO
}
