package com.quanetix.android.ubmhl.record;

/**
 * The messages a page sends by loading ubmhl://&lt;key&gt;?&lt;params&gt;.
 */
public enum WebMessageKeys {
	new_rec, navigation, loading_finished
}
