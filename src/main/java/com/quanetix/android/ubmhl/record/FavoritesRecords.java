/*
 * Keeps the favorites in the favorites table of user.db and mirrors them in memory, oldest first
 * by rowid. Each entry is either a category record or a medline link. Every add and remove writes
 * to the database and then reloads the whole list, so the in-memory order follows the table after
 * each change.
 */
package com.quanetix.android.ubmhl.record;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The favorites, oldest first, kept in user.db beside the history.
 */
public class FavoritesRecords {
	private final Context context;
	/**
	 * Rebuilt by load, so positions in get follow the table's rowid order.
	 */
	private final ArrayList<RecordEntry> entries = new ArrayList<RecordEntry>();

	public FavoritesRecords(Context context) {
		this.context = context;
		load();
	}

	/**
	 * Re-reads the store.
	 */
	public void load() {
		entries.clear();
		SQLiteDatabase db = HistoryRecords.openUserDb(context);
		// Column 3 decides the kind of entry: a null medline gives a Record built from cat, id and
		// title; otherwise the entry holds only the link and its record is null.
		Cursor c = db.rawQuery("SELECT cat, id, title, medline FROM favorites ORDER BY rowid", null);
		while (c.moveToNext())
			entries.add(new RecordEntry(c.isNull(3) ? new Record(c.getInt(0), c.getInt(1), c.getString(2)) : null,
					c.getString(3)));
		c.close();
		db.close();
	}

	public int size() {
		return entries.size();
	}

	public RecordEntry get(int position) {
		return entries.get(position);
	}

	/**
	 * Adds the entry once: adding it again moves it to the end.
	 */
	public void add(RecordEntry entry) {
		// Deleting any earlier copy first keeps each favorite to one row. A re-added favorite
		// moves to the end, because the new row gets a higher rowid.
		remove(entry);
		Record r = entry.getRecord();
		SQLiteDatabase db = HistoryRecords.openUserDb(context);
		// For a medline entry, cat and id are stored as null.
		db.execSQL("INSERT INTO favorites (cat, id, title, medline) VALUES (?, ?, ?, ?)", new Object[] {
				r == null ? null : r.getCategory(), r == null ? null : r.getId(), entry.getTitle(), entry.getMedlineItem()});
		db.close();
		load();
	}

	public void remove(RecordEntry entry) {
		Record r = entry.getRecord();
		SQLiteDatabase db = HistoryRecords.openUserDb(context);
		// A record is matched by cat and id among rows that have no link; a link entry is matched
		// by its medline text alone.
		if (r != null)
			db.delete("favorites", "cat=? AND id=? AND medline IS NULL",
					new String[] {String.valueOf(r.getCategory()), String.valueOf(r.getId())});
		else
			db.delete("favorites", "medline=?", new String[] {entry.getMedlineItem()});
		db.close();
		load();
	}
}
