/*
 * Keeps a set of downloaded SQLite files in the profile folder in step with the server's list,
 * using versions.db through VersionsDb to record which versions are on disk. sync runs
 * fetchRemoteInfos, removeStale and downloadDbs in that order and stops at the first false.
 * remoteInfos is filled by the first step, trimmed by the second to the entries needing download,
 * and iterated by the third. Each database is stored as "<extra>.db", and its path is checked
 * against the folder before a delete or write.
 */
package com.quanetix.android.ubmhl.sync;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quanetix.android.ubmhl.UBActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

public class SqliteDbSync {
	private String			rootDir, baseUrl, profileKey, folderName;

	/**
	 * Keyed by each entry's extra value, which also names the local file; a repeated extra
	 * replaces the earlier entry.
	 */
	private Hashtable<String, DbEntry> remoteInfos = new Hashtable<String, DbEntry>();

	public SqliteDbSync(String baseUrl, String rootDir, String profileKey, String dataFolderName) {
		this.baseUrl = baseUrl;
		this.rootDir = rootDir;
		this.profileKey = profileKey;
		folderName = dataFolderName;
	}

	/**
	 * Expects "OK", a message line, then lines "id|version|type|extra|date|size". A line with too
	 * few fields is logged and skipped, and cancelling during parsing returns false.
	 */
	private boolean fetchRemoteInfos(ProgressListener pl) {
		boolean			success		= false;
		String 			url 		= buildProfileUrl(baseUrl, profileKey);
		Log.i("sync", "db url: " + url);
		StringTokenizer	st			= null;
		String			retStr		= com.quanetix.android.ubmhl.utility.NetUtils.fetchText(null, url);
		String			curLine;
		if (retStr != null) {
			retStr = retStr.trim();
			st = new StringTokenizer(retStr, "\n");
			curLine = null;
			if (st.hasMoreTokens())
				curLine = st.nextToken();
		}
		else
			curLine = null;

		if ((curLine != null) && (curLine.compareToIgnoreCase("OK") == 0)) {
			success = true;

			if (st.hasMoreTokens()) {
				// read message
				st.nextToken();
			}
			while (st.hasMoreTokens()) {
				if (pl != null) {
					if (pl.isCancelled()) {
						success = false;
						break;
					}
				}
				try {
					curLine = st.nextToken();
					if (curLine.length() >= 3) {
						StringTokenizer	st1		= new StringTokenizer(curLine, "|");
						String			id		= st1.nextToken();
						String			version	= st1.nextToken();
						String			type	= st1.nextToken();
						String			extra	= st1.nextToken();
						String			date	= st1.nextToken();
						int				size	= Integer.valueOf(st1.nextToken());

						remoteInfos.put(extra, new DbEntry(id, version, type, extra, date, size));
					}
				} catch (NoSuchElementException nsee) {
					Log.e("sync", "SQliteDB: getInfoFromWeb: " + nsee);
				}
			}
		} else
			Log.i("sync", "getting sqlitedb web data: " + (retStr == null ? "null" : retStr.substring(0, Math.min(30, retStr.length()))));

		return success;
	}

	private boolean removeStale(ProgressListener pl) {
		boolean success = false;
		String 	path 	= UBActivity.getFolderPath(rootDir, folderName);
		VersionsDb	vdb		= new VersionsDb(path, "versions.db");
		ArrayList local = vdb.getEntries();

		// For each local entry: missing on the server means its row and file are deleted; up to
		// date with the file present means it is dropped from remoteInfos; anything else deletes
		// row and file so downloadDbs fetches it again.
		for (int i = 0; i < local.size(); i++) {
			if (pl != null)
				if (pl.isCancelled())
					return success;

			DbEntry db = (DbEntry) local.get(i);
			String extra = db.getExtra();
			DbEntry webDB = remoteInfos.get(extra);
			File f = new File(path + File.separatorChar + extra + ".db");
			if (webDB == null) {
				// no get rid of it locally
				vdb.remove(db);
				// and delete the file
				if (f.exists() && isInsideFolder(path, f.getPath()))
					f.delete();
			} else {
				if (db.isUpToDate(webDB) && f.exists()) {
					// it's up-to-date. remove it from the list as no backdonwload needed
					remoteInfos.remove(db.getExtra());
				} else {
					// get rid of it locally
					vdb.remove(db);
					if (f.exists() && isInsideFolder(path, f.getPath()))
						f.delete();
				}
			}
		}
		success = true;
		return success;
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
	 * /data/p2/x.db passing for base /data/p. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, String fileName) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Returns null when versions.db is missing, cannot be opened, or has no single row of type
	 * 'cat' whose extra equals the category number as text.
	 */
	public static DbEntry readCategoryVersion(int category, String rootDir, String dataFolderName) {
		DbEntry	result	= null;
		String		path	= UBActivity.getFolderPath(rootDir,dataFolderName);
		File		f 		= new File(path + File.separatorChar + "versions.db");
		if	(f.exists()) {
			SQLiteDatabase db		= null;
			try {
				try {
					db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				}
				catch (SQLiteException see) {
					db = null;
				}
				if (db != null) {
					String sql = "SELECT * FROM versions where type='cat' and extra=?";
					Cursor c = db.rawQuery(sql, new String[] {"" + category});
					c.moveToFirst();
					if (c.getCount() == 1)
						result = new DbEntry(c);
					c.close();
					db.close();
				}
			}
			catch (SQLException e) {
				Log.i("ub", e.getMessage());
			}
		}
		return	result;
	}

	/**
	 * Downloads each remaining entry in turn and returns false at the first failure or cancel.
	 * Entries finished before that stay recorded. Progress text uses the 1-based index, and the
	 * bar moves to that index after each file.
	 */
	private boolean downloadDbs(ProgressListener pl) {
		boolean success = false;
		String path = UBActivity.getFolderPath(rootDir, folderName);
		VersionsDb vdb = new VersionsDb(path, "versions.db");
		Set s = remoteInfos.keySet();
		Iterator it = s.iterator();

		int s_count = 1;
		int s_size = s.size();
		if (pl != null) {
			pl.resetProgress();
			pl.setProgress(0, 100);
		}
		String baseURL = baseUrl + "syncdb/profile?key=" + profileKey;
		for (; it.hasNext();) {
			if (pl != null)
				if (pl.isCancelled())
					return success;

			String progMsg = "Updating database " + s_count++ + " of " + s_size;
			String extra = (String) it.next();
			DbEntry curDB = remoteInfos.get(extra);
			// Spaces become %20; the other parts are used as they are.
			String weburl = baseURL + "&type=" + curDB.getType() + "&id=" + curDB.getID() + "&ver=" + curDB.getVersion();
			Log.i("sync","db url " + (s_count-1) + ": " + weburl);
			weburl = weburl.replaceAll(" ", "%20");

			FileOutputStream fos = null;
			String fileName = path + extra + ".db";
			// An extra that would resolve outside the folder is skipped and not recorded.
			if (!isInsideFolder(path, fileName)) {
				Log.i("sync", "skipping db with invalid name: " + extra);
				continue;
			}
			try {
				try {
					fos = new FileOutputStream(fileName);
				} catch (IOException ex) {
					File folderFile = new File(path);
					folderFile.mkdirs();
					File dbfile = new File(fileName);
					dbfile.createNewFile();
					fos = new FileOutputStream(fileName);
				}

				boolean res = com.quanetix.android.ubmhl.utility.NetUtils.downloadToStream(fos, weburl, pl, progMsg, true, false);
				if (res == false) {
					fos.flush();
					fos.close();
					Log.i("sync", "loading sqlitedbs, probably reading url: " + weburl);
					return false;
				} else {
					Log.i("sync","wrote db file: " + fileName + " from url: " + weburl);
				}

				fos.flush();
				fos.close();
				fos = null;
			} catch (Exception e) {
				Log.i("sync", "loading sqlitedbs: " + e);
				if (fos != null) try {fos.close();} catch (Exception ii) {};
				return false;
			}
			Log.i("jjj","adding " + curDB.getName());
			// Recorded only after the file was fully written and closed, so versions.db lists
			// completed downloads.
			vdb.add(curDB);
			if (pl!= null)
				pl.setProgress(s_count - 1, s_size);
		}
		success = true;
		return success;
	}

	/**
	 * Builds the list URL used by fetchRemoteInfos.
	 */
	public static String buildProfileUrl(String baseUrl, String profileKey) {
		return new StringBuffer(baseUrl)
				.append("syncdb").append("/profile?key=")
				.append(profileKey)
				.append("&type=nall").toString();
	}


	public boolean sync(ProgressListener pl) {
		boolean success = false;

		if (pl != null)
			if (pl.isCancelled())
				return false;

		if ((fetchRemoteInfos(pl) && removeStale(pl) && downloadDbs(pl)))
			success = true;

		return success;

	}
}
