package com.quanetix.android.ubmhl.content;

/**
 * The columns of the resources table in res.db.
 */
public enum ResourceColumn {
	id, type, version, extra, blob, dbname, filepos, blobsize
}
