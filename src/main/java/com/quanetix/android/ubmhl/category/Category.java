package com.quanetix.android.ubmhl.category;

import com.quanetix.android.ubmhl.sync.DbEntry;

/**
 * A category database that the db sync keeps: its number is the versions row's extra (the
 * file's base name), its name the row's id.
 */
public class Category {
	private final DbEntry entry;

	public Category(DbEntry entry) {
		this.entry = entry;
	}

	public int getNumber() {
		return Integer.parseInt(entry.getExtra());
	}

	public String getName() {
		return entry.getID();
	}

	public String getVersion() {
		return entry.getVersion();
	}

	public String getDate() {
		return entry.getDate();
	}
}
