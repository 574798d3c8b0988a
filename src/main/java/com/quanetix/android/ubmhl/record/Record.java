package com.quanetix.android.ubmhl.record;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.utility.AppProperties;

import java.io.Serializable;

/**
 * A record of a category. Its body is in the category's database &lt;number&gt;.db, table
 * records(id INTEGER PRIMARY KEY, title TEXT, body TEXT).
 */
public class Record implements Serializable {
	private final int category;
	private final int id;
	private final String title;

	public Record(int category, int id, String title) {
		this.category = category;
		this.id = id;
		this.title = title;
	}

	public int getCategory() {
		return category;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The title, as lists of records show it.
	 */
	@Override
	public String toString() {
		return title;
	}

	SQLiteDatabase openCategoryDb(Context context) {
		String path = UBActivity.getFolderPath(UBActivity.getRootDirActiveRecs(context),
				AppProperties.getProperties(context).get("folder")) + category + ".db";
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * The body's HTML, or an empty string when the record is not there.
	 */
	public String getBody(Context context) {
		SQLiteDatabase db = openCategoryDb(context);
		Cursor c = db.rawQuery("SELECT body FROM records WHERE id=?", new String[] {String.valueOf(id)});
		String body = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		db.close();
		return body;
	}
}
