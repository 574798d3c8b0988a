package com.quanetix.android.ubmhl.record;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A category's index: its records, ordered by title. Its title is the category's name.
 */
public class IndexRecord extends Record {
	private boolean fromLink = false;

	public IndexRecord(int category, String title) {
		super(category, 0, title);
	}

	/**
	 * Set when the index was opened from a link in a page.
	 */
	public void setFromLink(boolean fromLink) {
		this.fromLink = fromLink;
	}

	public ArrayList<Record> getRecords(Context context) {
		ArrayList<Record> records = new ArrayList<Record>();
		SQLiteDatabase db = openCategoryDb(context);
		Cursor c = db.rawQuery("SELECT id, title FROM records ORDER BY title", null);
		while (c.moveToNext())
			records.add(new Record(getCategory(), c.getInt(0), c.getString(1)));
		c.close();
		db.close();
		return records;
	}
}
