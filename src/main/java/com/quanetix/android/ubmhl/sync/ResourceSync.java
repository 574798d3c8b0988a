/*
 * Mirrors a server-side list of resources into the local SQLite file res.db in the profile folder.
 * sync runs three steps in order and stops at the first that returns false. fetchResourceIds fills
 * a map from Integer rid to ContentItem. pruneStale deletes stale local rows and drops current
 * items from that map. syncComponents downloads each remaining rid and writes it into the table.
 * Items of type "EXR" are backed by an ExtraResource download whose own items become rows tagged
 * with a dbname, and readEntry shares one ExtraResource per dbname through the extraResources map.
 */
package com.quanetix.android.ubmhl.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.content.ContentItem;
import com.quanetix.android.ubmhl.content.ExtraResource;
import com.quanetix.android.ubmhl.content.ResourceColumn;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ResourceSync {

	private String rootDir;
	private String baseUrl;
	private String profileKey;
	private ContextWrapper context;
	private String folderName;
	private String product;
	private	boolean	platformFlag;
	/**
	 * Set only when the profile folder exists or could be created; openDb opens this path.
	 */
	private File dbFile			= null;
	/**
	 * Cache keyed by dbname, so readEntry creates at most one ExtraResource per dbname for the
	 * life of this object.
	 */
	private HashMap extraResources = new HashMap();

	public ResourceSync(ContextWrapper context, String rootDir, String baseUrl, String profileKey, String folderName,
						String product, boolean platformFlag) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.profileKey = profileKey;
		this.rootDir = rootDir;
		this.folderName = folderName;
		this.product = product;
		this.platformFlag = platformFlag;
		String folderPath = UBActivity.getFolderPath(rootDir, folderName);
		File f = new File(folderPath);
		if (f.exists() || f.mkdirs()) {
			// The file name is appended directly to the folder path returned by getFolderPath.
			dbFile = new File(folderPath+"res.db");
			// The table is created only for a new file; an existing res.db is used as it is.
			if (!dbFile.exists()) {
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				String sql = 	"CREATE TABLE IF NOT EXISTS  resources (" +
								ResourceColumn.id.name() + " INTEGER, " +
								ResourceColumn.type.name() + " STRING, " +
								ResourceColumn.version.name() + " INTEGER, " +
								ResourceColumn.extra.name() + " STRING, " +
								ResourceColumn.blob.name() + " BLOB, " +
								ResourceColumn.dbname.name() + " STRING, " +
								ResourceColumn.filepos.name() + " INTEGER, " +
								ResourceColumn.blobsize.name() + " INTEGER" +
							")";
				db.execSQL(sql);
				db.close();

			}
		}

	}

	/**
	 * Returns null when the query throws NullPointerException, which is logged, or
	 * SQLiteException, which is ignored.
	 */
	private Cursor queryResources(SQLiteDatabase db, String[] colNames, String where, String[] whereArgs) {
		Cursor result = null;
		try {
			result = db.query("resources", colNames, where, whereArgs, null, null, null);
		}
		catch (NullPointerException npe) {
			Log.e("ub", "DB query " + npe.toString());
		}
		catch (SQLiteException e) {

		}

		return result;
	}

	/**
	 * Reads the row at the cursor's current position without moving the cursor, turning id and
	 * version into strings for ContentItem. pruneStale passes false so only metadata is read. With
	 * true, a row that has a dbname is attached to the cached ExtraResource, and a row without one
	 * has its blob column written out through writeBlob.
	 */
	private ContentItem readEntry(Cursor c, boolean writeBlobFile, String profileKey) {
		ContentItem result;
		int id = c.getInt(c.getColumnIndex(ResourceColumn.id.name()));
		String type = c.getString(c.getColumnIndex(ResourceColumn.type.name()));
		int version = c.getInt(c.getColumnIndex(ResourceColumn.version.name()));
		String extra = c.getString(c.getColumnIndex(ResourceColumn.extra.name()));
		String dbname = c.getString(c.getColumnIndex(ResourceColumn.dbname.name()));
		int filePos = c.getInt(c.getColumnIndex(ResourceColumn.filepos.name()));
		int blobSize = c.getInt(c.getColumnIndex(ResourceColumn.blobsize.name()));

		result = new ContentItem("" + id, type, ""+ version, extra, dbname, filePos, blobSize);
		if (writeBlobFile) {
			if (dbname != null) {
				ExtraResource er;
				if (extraResources.containsKey(dbname))
					er = (ExtraResource)extraResources.get(dbname);
				else {
					er = new ExtraResource(dbname);
					extraResources.put(dbname, er);

				}
				er.attach(context, result, profileKey, folderName);
			}
			else {
				byte[] blobBytes = c.getBlob(c.getColumnIndex(ResourceColumn.blob.name()));
				result.writeBlob(context, blobBytes, profileKey);
			}
		}

		return result;
	}

	/**
	 * Upserts one row keyed by rid. A null blob stores a null blob column; blobSize is ignored
	 * then.
	 */
	private void writeEntry(SQLiteDatabase db, int rid, ContentItem contentItem, byte[] blob, int blobSize) {
		boolean	exists	= false;
		byte[]	myBlob = null;
		if (blob != null) {
			// Copies only the filled part of the download buffer, so 1500 bytes read into the
			// 64000-byte buffer store a 1500-byte blob.
			myBlob = new byte[blobSize];
			System.arraycopy(blob, 0, myBlob, 0, blobSize);
		}

		ContentValues values = new ContentValues();
		values.put(ResourceColumn.id.name(), rid);
		values.put(ResourceColumn.type.name(), contentItem.getType());
		// A non-numeric version throws NumberFormatException out of this method; syncComponents
		// catches it for top-level items.
		values.put(ResourceColumn.version.name(), Integer.parseInt(contentItem.getVersion()));
		values.put(ResourceColumn.extra.name(), contentItem.getExtra());
		values.put(ResourceColumn.blob.name(), myBlob);
		values.put(ResourceColumn.dbname.name(), contentItem.getDbName());
		values.put(ResourceColumn.filepos.name(), contentItem.getFilePos());
		values.put(ResourceColumn.blobsize.name(), contentItem.getBlobSize());

		String where = ResourceColumn.id.name() + "=" + rid;
		// The id column has no uniqueness constraint, so this lookup is what prevents a second row
		// for the same id: matching rows are updated, otherwise one row is inserted.
		Cursor   c = queryResources(db, new String[] {"*"}, where, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			db.update("resources", values, where, null);
			exists = true;
		}
		c.close();
		if (!exists) {
			db.insert("resources", null, values);
		}
	}

	/**
	 * Processes each rid left by pruneStale, checking for cancellation before each one and
	 * returning false with the database closed. Progress is taken before the counter increments,
	 * so 4 items show 0, 25, 50 and 75 percent with the text "1 of 4" through "4 of 4". Skipped
	 * items also advance the counter.
	 */
	private boolean syncComponents(Context tabContext, ProgressListener pl,
			HashMap rids, String appName) {
		if (pl != null) {
			pl.setProgress(0, 100);
			pl.setText(tabContext.getString(R.string.updating_components));
		}
		int	iCount	= 0;
		int	iTotal	= rids.size();
		int oldPercent = -1;
		Integer curID = null;
		ContentItem ci;

		String updateStr = tabContext.getString(R.string.updating_component);
		String writingStr = tabContext.getString(R.string.writing_component);


		SQLiteDatabase db = openDb();
		Iterator rit = rids.keySet().iterator();

		for (; rit.hasNext();) {
			if (pl != null) {
				if (pl.isCancelled()) {
					db.close();
					return false;
				}
			}

			curID = (Integer) rit.next();
			ci = (ContentItem) rids.get(curID);
			String weburl = buildUrl("" + curID);
			boolean writeFile = false;
			// A fresh 64000-byte buffer per item; the value readChunk returns is treated as the
			// byte count, and zero means nothing was read.
			byte[] blob = new byte[64000];
			int blobSize = 0;
			int tryCount = 0;
			// try the download up to twice
			while (tryCount < 2 && (blobSize == 0)) {
				blobSize = com.quanetix.android.ubmhl.utility.NetUtils.readChunk(weburl, blob, 0, 64000, pl);
				tryCount++;
			}
			if (blobSize != 0) {
				// For "EXR" items the extra field names the ExtraResource. After download
				// succeeds, each of its items becomes a blob-less row before the parent row is
				// written.
				if (ci.getType().equals("EXR")) {
					String url = ci.getExtra();
					ExtraResource er =  new ExtraResource(url);
					writeFile = er.download(context, pl, baseUrl, profileKey, folderName);
					if (writeFile) {
						Vector v = er.getItems(context, folderName);
						int	localCount	= 1;
						int	localTotal	= v.size();
						boolean cancelled = false;
						Iterator it = v.iterator();
						for (;it.hasNext();) {
							ContentItem n = (ContentItem)it.next();
							if (pl != null) {
								pl.setText(writingStr + " " + localCount + " of " + localTotal);
								localCount += 1;
							}

							writeEntry(db, n.getId(), n, null, 0);
							if (pl != null && pl.isCancelled()) {
								cancelled = true;
								break;
							}
						}
						// On cancellation, the parent's row and every row whose dbname equals its
						// extra are deleted, and the parent is not written. The next loop
						// iteration then sees the cancel and returns false.
						if (cancelled) {
							String delSQL = "DELETE FROM resources WHERE " + ResourceColumn.id.name() + "=" + ci.getId();
							db.execSQL(delSQL);
							db.execSQL("DELETE FROM resources WHERE " + ResourceColumn.dbname.name() + "=?", new Object[] {url});
							writeFile = false;
						}
					}
				}
				else
					writeFile = true;
			}
			if (writeFile) {
				try {
					// A NumberFormatException here skips the row silently, while the finally block
					// still advances progress.
					writeEntry(db, curID.intValue(), ci, blob, blobSize);
				}
				catch (java.lang.NumberFormatException nfe) {

				}
				finally {
					if (pl != null) {
						int curPercent = iCount * 100 / iTotal;
						iCount += 1;
						if (curPercent != oldPercent)
							oldPercent = curPercent;

						pl.setProgress(curPercent, 100);
						pl.setText(updateStr + " " + iCount + " of " + iTotal);
					}

				}
			}
			else {
				// Items that failed to download or whose ExtraResource did not download still
				// count toward progress.
				if (pl != null) {
					int curPercent = iCount * 100 / iTotal;
					iCount += 1;
					if (curPercent != oldPercent)
						oldPercent = curPercent;
					pl.setProgress(curPercent, 100);
					pl.setText(updateStr + " " + iCount + " of " + iTotal);
				}

			}
		}
		db.close();
		return true;
	}

	/**
	 * Expects "OK", then a message line, then "rid|type|version|extra" lines. Lines under 3
	 * characters, lines with fewer than four fields, and non-numeric rids are skipped. Returns
	 * true only when the first line is OK, so a failed or empty response gives false.
	 */
	private boolean fetchResourceIds(ProgressListener pl, HashMap rids) {
		boolean		result		= false;
		// A null rid makes buildUrl return the list URL.
		String		urlStr		= buildUrl(null);
		// Encodes any literal pipe left in the parts buildUrl does not encode, such as the base
		// URL, profile key, product or version name.
		urlStr = urlStr.replace("|", "%7C");

		Log.i("sync", "res url: " + urlStr);
		String		retStr		= com.quanetix.android.ubmhl.utility.NetUtils.fetchText(pl, urlStr);

		retStr = retStr == null ? "" : retStr.trim();
		StringTokenizer	st;

		st = new StringTokenizer(retStr, "\n");
		if (st.hasMoreTokens() && st.nextToken().compareToIgnoreCase("OK") == 0) {
			if (st.hasMoreTokens()) {
				// read message
				st.nextToken();
			}
			while (st.hasMoreTokens()) {
				try {
					String 		curLine = st.nextToken();
					if (curLine.length() >= 3) {
						StringTokenizer	st1	= new StringTokenizer(curLine, "|");
						// Fields after the fourth are ignored.
						String			rid				= st1.nextToken();
						String			type			= st1.nextToken();
						String			version			= st1.nextToken();
						String			extra			= st1.nextToken();
						try {
							// A repeated rid replaces the earlier entry.
							rids.put(Integer.parseInt(rid), new ContentItem(rid, type, version, extra, null, 0, 0));
						} catch(NumberFormatException nfe) {
							Log.e("ubsync", "ResourceDB.getRIDsFromWeb, rid: " + rid + ", nfe: " + nfe);
						}
					}
				} catch (NoSuchElementException nsee) {
					Log.e("sync", "getRIDsFromWeb: " + nsee);
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Always returns true. A SQLiteException only cuts the pruning short, and sync then continues
	 * with newItems as far as it was trimmed.
	 */
	private boolean pruneStale(HashMap newItems) {

		// First delete any items from the local db that are newer in the
		// web rids array. Then remove any items from the rids hashtable
		// that are current to leave only the ones needing a downlaod.

		try {
			SQLiteDatabase db = openDb();

			// delete out of date resources
			String where = ResourceColumn.dbname.name() + " is null";
			// Only rows without a dbname are top-level items; rows written for an ExtraResource's
			// items are removed through their parent.
			Cursor   c = queryResources(db, new String[] {"*"}, where, null);
			c.moveToFirst();
			int rcount = c.getCount();
			Vector itemsToDelete = new Vector();
			Vector itemsToNotify = new Vector();
			for (int i = 0; i < rcount; i++) {
				ContentItem contentItem = readEntry(c, false, profileKey);
				int entryID = contentItem.getId();
				boolean removeRow = false;
				// entryID is boxed to Integer, matching the Integer keys put in by
				// fetchResourceIds.
				ContentItem newItem = (ContentItem)newItems.get(entryID);
				if (newItem == null) {
					removeRow = true;
					if	(contentItem.getType().equals("EXR"))
						new ExtraResource(contentItem.getExtra()).delete(rootDir, folderName);
				}
				else {
					// An "EXR" item counts as current only when its files are present and its
					// version matches. It then goes to itemsToNotify for a second check instead of
					// being dropped from newItems here.
					if	(contentItem.getType().equals("EXR")) {
						String		url						= contentItem.getExtra();
						ExtraResource er =  new ExtraResource(url);

						if (er.isPresent(rootDir, folderName) && contentItem.getVersion().equals(newItem.getVersion()))
							itemsToNotify.add(contentItem);
						else {
							removeRow = true;
							er.delete(rootDir, folderName);
						}
					}
					else {
						// A non-EXR row with a different version stays in both the table and
						// newItems; writeEntry later updates it in place.
						if (contentItem.getVersion().equals(newItem.getVersion())) {
							// already up to date, no need to download... take it off new items list.
							newItems.remove(entryID);
						}
					}
				}
				if (removeRow)
					itemsToDelete.add(contentItem);


				c.moveToNext();
			}
			c.close();

			// Now we need confirm that all extra items for each newItem are in the local database
			// and that they are not set to be removed
			for (ContentItem tn: (Vector<ContentItem>)itemsToNotify) {
				where = ResourceColumn.dbname.name() + "=?";
				c = queryResources(db, new String[] {"*"}, where, new String[] {String.valueOf(tn.getExtra())});
				c.moveToFirst();
				if (c.getCount() > 0)
					newItems.remove(tn.getId());
				else {
					itemsToDelete.add(tn);
					new ExtraResource(tn.getExtra()).delete(rootDir, folderName);
				}

				c.close();
			}


			//			 Now delete everything that can't be saved
			for (Object o: itemsToDelete) {
				ContentItem cgi = (ContentItem)o;
				// Deleting an "EXR" parent also deletes every child row tagged with its extra.
				if	(cgi.getType().equals("EXR")) {
					String delSQL = "DELETE FROM resources WHERE " + ResourceColumn.dbname.name() + "=?";
					db.execSQL(delSQL, new Object[] {String.valueOf(cgi.getExtra())});
				}
				String delSQL = "DELETE FROM resources WHERE " + ResourceColumn.id.name() + "=" + cgi.getId();
				db.execSQL(delSQL);
			}
			db.close();

		} catch (SQLiteException e) {
			Log.i("ub", "DB query " + e.toString());
		}
		// Logs every item still queued for download.
		Collection c = newItems.values();
		Iterator cit = c.iterator();
		Log.i("sync", "Resources to update: " + c.size());
		for (; cit.hasNext();) {
			ContentItem ni = (ContentItem)cit.next();
			Log.i("sync", " " + ni.toString());
		}
		return true;
	}

	/**
	 * A null or empty rid leaves out the rid parameter, which gives the list URL. The encoded
	 * device ID follows "%7C" straight after the encoded user name, so su carries
	 * "userName|deviceID".
	 */
	private String buildUrl(String rid) {
		String enc_userName;
		String enc_deviceID;

		String encodedDeviceID		= null;
		String userName = UBActivity.getUserName();
		String deviceID			= UBActivity.getDeviceId(context);

		try {
			encodedDeviceID = URLEncoder.encode(deviceID, "UTF-8");
			userName = URLEncoder.encode(userName, "UTF-8");
		}
		catch (UnsupportedEncodingException uee) {
			// If either encode call throws, both the device ID and the user name go into the URL
			// unencoded.
			encodedDeviceID = deviceID;
		}

		enc_deviceID = "%7C" + encodedDeviceID;
		StringBuffer urlBuff	= new StringBuffer(baseUrl);
		urlBuff.append("cogniq");
		urlBuff.append("/update/resource?x=SD6");
		urlBuff.append("&id=" + profileKey);
		urlBuff.append("&p=" + product);
		urlBuff.append("&pl=" + UBActivity.getPlatformCode(platformFlag));
		String ver = "6.4";

		urlBuff.append("&ver=" + ver);
		String pv = UBActivity.getVersionName(context);

		urlBuff.append("&pv=" + pv);
		if (rid != null)
			if (rid.length() > 0)
				urlBuff.append("&rid=" + rid);

		enc_userName = "&su=" + userName;
		urlBuff.append(enc_userName + enc_deviceID);
		return urlBuff.toString();
	}

	private SQLiteDatabase openDb() {

		SQLiteDatabase result;
		// Opened without the create flag, so the file must already exist, which the constructor
		// arranges.
		result = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

		return result;
	}

	public boolean sync(ProgressListener pl) {
		boolean result;


		HashMap rids = new HashMap();

		String appName = context.getString(R.string.app_name);

		// Short-circuit evaluation runs each step only after the previous one returned true;
		// pruneStale changes rids before syncComponents reads it.
		if ((!fetchResourceIds(pl, rids)) || (!pruneStale(rids)) ||
				(!syncComponents(context, pl, rids, appName))) {
			result = false;
		}
		else{
			result = true;
		}

		return result;
	}
}
