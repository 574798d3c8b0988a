/*
 * Keeps the opened records in the history table of user.db, newest first, and provides openUserDb,
 * which FavoritesRecords also uses. Each operation opens the database, creates both tables if they
 * are missing, does its one job and closes the database again. add and clear then reload the
 * in-memory list so that it matches the table.
 */
package com.quanetix.android.ubmhl.record;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanetix.android.ubmhl.UBActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The records opened, newest first, kept in user.db under the active records root.
 */
public class HistoryRecords {
	private final Context context;
	private final ArrayList<Record> records = new ArrayList<Record>();

	public HistoryRecords(Context context) {
		this.context = context;
		load();
	}

	/**
	 * Opens user.db, which holds the history and favorites tables.
	 */
	static SQLiteDatabase openUserDb(Context context) {
		// The database sits in the active records root; mkdirs creates that folder on a first run
		// so that openOrCreateDatabase can create the file.
		File f = new File(UBActivity.getRootDirActiveRecs(context), "user.db");
		f.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
		// Both tables are created here, so either store works on a fresh file whichever store
		// opens it first.
		db.execSQL("CREATE TABLE IF NOT EXISTS history (cat INTEGER, id INTEGER, title TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS favorites (cat INTEGER, id INTEGER, title TEXT, medline TEXT)");
		return db;
	}

	/**
	 * Re-reads the store.
	 */
	public void load() {
		records.clear();
		SQLiteDatabase db = openUserDb(context);
		// Descending rowid puts the most recently inserted row first, so the last add is at
		// position 0.
		Cursor c = db.rawQuery("SELECT cat, id, title FROM history ORDER BY rowid DESC", null);
		while (c.moveToNext())
			records.add(new Record(c.getInt(0), c.getInt(1), c.getString(2)));
		c.close();
		db.close();
	}

	public int size() {
		return records.size();
	}

	public Record get(int position) {
		return records.get(position);
	}

	/**
	 * Puts the record first; an earlier visit of it is dropped.
	 */
	public void add(Record record) {
		SQLiteDatabase db = openUserDb(context);
		String[] key = {String.valueOf(record.getCategory()), String.valueOf(record.getId())};
		// The old row is removed by cat and id before the insert, so each record has a single row,
		// and the insert's higher rowid brings it to the front. Example: history holds 1/2 then
		// 2/1; adding 1/2 again lists 1/2 first, once.
		db.delete("history", "cat=? AND id=?", key);
		db.execSQL("INSERT INTO history (cat, id, title) VALUES (?, ?, ?)",
				new Object[] {record.getCategory(), record.getId(), record.getTitle()});
		db.close();
		load();
	}

	public void clear() {
		SQLiteDatabase db = openUserDb(context);
		// A null where clause deletes every row; the table itself stays.
		db.delete("history", null, null);
		db.close();
		load();
	}
}
