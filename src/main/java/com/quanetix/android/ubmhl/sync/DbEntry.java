package com.quanetix.android.ubmhl.sync;

import android.database.Cursor;

/**
 * One row of the versions table: a database file that the server lists.
 */
public class DbEntry {
	private final String id, version, type, extra, date;
	private final int size;

	public DbEntry(String id, String version, String type, String extra, String date, int size) {
		this.id = id;
		this.version = version;
		this.type = type;
		this.extra = extra;
		this.date = date;
		this.size = size;
	}

	/**
	 * Reads a SELECT * row of versions: id, version, type, extra, date, size.
	 */
	public DbEntry(Cursor c) {
		this(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5));
	}

	public String getID() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public String getType() {
		return type;
	}

	public String getExtra() {
		return extra;
	}

	public String getDate() {
		return date;
	}

	public int getSize() {
		return size;
	}

	/**
	 * The file name in the data folder.
	 */
	public String getName() {
		return extra + ".db";
	}

	public boolean isUpToDate(DbEntry remote) {
		return version.equals(remote.getVersion());
	}
}
