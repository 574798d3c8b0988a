/*
 * Reads the resource rows of one type from res.db in the active records folder, opened read-only,
 * and turns each row into a ContentItem.
 */
package com.quanetix.android.ubmhl.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.utility.AppProperties;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the resources that the resource sync keeps in res.db.
 */
public class ContentProvider {

	public static ContentProvider getInstance(Context context) {
		// The class holds no state, so a fresh instance on each call works the same as a shared
		// one.
		return new ContentProvider();
	}

	/**
	 * Adds an item for each row of the type. writeBlobFile is kept for the caller; no file is
	 * written.
	 */
	public void getItems(Context context, String type, ArrayList<ContentItem> out, boolean writeBlobFile) {
		AppProperties props = AppProperties.getProperties(context);
		File f = new File(UBActivity.getFolderPath(UBActivity.getRootDirActiveRecs(context), props.get("folder")) + "res.db");
		// Before the first resource sync there is no res.db; out is then left unchanged and no
		// error is raised.
		if (!f.exists())
			return;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The type is bound as a query parameter, and columns are looked up by ResourceColumn
		// names, so the query relies on the table keeping those names.
		Cursor c = db.rawQuery("SELECT * FROM resources WHERE " + ResourceColumn.type.name() + "=?", new String[] {type});
		while (c.moveToNext()) {
			String dbName = c.getString(c.getColumnIndex(ResourceColumn.dbname.name()));
			ContentItem item = new ContentItem(c.getString(c.getColumnIndex(ResourceColumn.id.name())), type,
					c.getString(c.getColumnIndex(ResourceColumn.version.name())),
					c.getString(c.getColumnIndex(ResourceColumn.extra.name())), dbName,
					c.getInt(c.getColumnIndex(ResourceColumn.filepos.name())),
					c.getInt(c.getColumnIndex(ResourceColumn.blobsize.name())));
			// Rows are appended, so any items already in out are kept.
			out.add(item);
		}
		c.close();
		db.close();
	}
}
