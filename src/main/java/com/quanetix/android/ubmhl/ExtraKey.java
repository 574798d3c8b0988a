package com.quanetix.android.ubmhl;

/**
 * The names of the intent extras, used with name().
 */
public enum ExtraKey {
	image_link_info,
	record,
	reset_app
}
