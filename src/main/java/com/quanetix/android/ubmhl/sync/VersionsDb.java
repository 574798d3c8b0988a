/*
 * Wraps the versions table in the SQLite file at folderPath+filename, which holds one row per (id,
 * type). The constructor loads all rows once into an in-memory list. add and remove change only
 * the file, so getEntries reflects the table as it was at construction. Each operation opens the
 * database, creating file and table if needed, and closes it afterwards.
 */
package com.quanetix.android.ubmhl.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class VersionsDb
{
    private String		filename	= "";
    private ArrayList entries;

    public VersionsDb(String folderPath, String filename)
    {
        this.filename = folderPath+filename;
        entries = new ArrayList();
        loadEntries();
    }

    /**
     * Reads columns by position in the order loadEntries requests them: id, version, type, extra,
     * date, size. Returns null if reading throws, and loadEntries then adds that null to the list.
     */
    public static DbEntry cursorToEntry(Cursor c) {
        String newID = null;
        try {
            // getString yields null for a NULL column, so the next step retries with getInt.
            newID = c.getString(0);
        } catch (Exception ee) {

        }
        DbEntry result = null;

        try {
            // the id column may hold an integer instead of text
            if (newID == null)
                newID = "" + c.getInt(0);
            result = new DbEntry(newID,
                    c.getString(1),				//version
                    c.getString(2),				//type
                    c.getString(3),				//extra
                    c.getString(4),				//date
                    c.getInt(5));				//size
        }
        catch (Exception e) {
            Log.e("ub", "getDBCursorEntry: " + e);
        }

        return result;
    }

    private SQLiteDatabase openDb() {
        File f= new File(filename);
        SQLiteDatabase result = null;

        try {
            // The two flags are distinct bits, so adding them is the same as combining them with
            // OR.
            result = SQLiteDatabase.openDatabase(f.getPath(), null, 	SQLiteDatabase.OPEN_READWRITE
                    + SQLiteDatabase.CREATE_IF_NECESSARY);
            // The primary key (id, type) makes add fail for an existing pair instead of
            // overwriting it, which is why removeStale deletes the row before a new version is
            // downloaded and added.
            String sql = "CREATE TABLE IF NOT EXISTS versions" +
                    " (  id String(100) , " +
                    "version String(100), " +
                    "type varchar(100), " +
                    "extra varchar(255), " +
                    "date timestamp, " +
                    "size int, " +
                    "PRIMARY KEY (id, type)" +
                    ");";
            result.execSQL(sql);
        }
        catch (Exception e) {
            Log.e("ub", "init: " + e.toString());
        }

        return result;
    }

    public void add(DbEntry dbEntry) {
        SQLiteDatabase db = openDb();
        ContentValues values = new ContentValues();
        values.put("id", dbEntry.getID());
        values.put("version", dbEntry.getVersion());
        values.put("type", dbEntry.getType());
        values.put("extra", dbEntry.getExtra());
        values.put("date", dbEntry.getDate());
        values.put("size", dbEntry.getSize());
        db.insert("versions", null, values);
        db.close();
    }

    public void remove(DbEntry dbEntry) {
        SQLiteDatabase db = openDb();
        if (db != null) {
            try {
                // Matches the primary key, so at most one row is removed.
                db.delete(
                        "versions",
                        "id=? and type=?",
                        new String[] {
                                String.valueOf(dbEntry.getID()),
                                String.valueOf(dbEntry.getType()) });
            } catch (SQLiteException sqle) {
                Log.e("ub", "problem: " + sqle);
            }

            db.close();
        }
    }

    /**
     * Appends to entries rather than replacing it, so a second call duplicates the rows already
     * loaded.
     */
    public void loadEntries() {
        SQLiteDatabase db = openDb();
        if (db != null) {
            Cursor c = null;
            try {
                c = db.query(
                        "versions",
                        new String[] {
                                "id",
                                "version",
                                "type",
                                "extra",
                                "date",
                                "size" },
                        null, null, null, null, null);
            } catch (Exception e) {
                Log.e("ub","getDBCursor error: " + e.toString());
                db.close();
                return;
            }

            if (c != null) {
                while (c.moveToNext()) {
                    entries.add(cursorToEntry(c));
                }
                c.close();
            }
            db.close();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getEntries()
    {
        return entries;
    }

}
