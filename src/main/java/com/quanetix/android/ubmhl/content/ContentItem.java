package com.quanetix.android.ubmhl.content;

import android.content.Context;
import android.util.Log;

import com.quanetix.android.ubmhl.UBActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One resource: a row of res.db, or an item of an EXR file (then dbName is the EXR's url).
 */
public class ContentItem {
	private final String id, type, version, extra, dbName;
	private final int filePos, blobSize;

	public ContentItem(String id, String type, String version, String extra, String dbName, int filePos, int blobSize) {
		this.id = id;
		this.type = type;
		this.version = version;
		this.extra = extra;
		this.dbName = dbName;
		this.filePos = filePos;
		this.blobSize = blobSize;
	}

	public int getId() {
		return Integer.parseInt(id);
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getExtra() {
		return extra;
	}

	public String getDbName() {
		return dbName;
	}

	public int getFilePos() {
		return filePos;
	}

	public int getBlobSize() {
		return blobSize;
	}

	/**
	 * Writes the bytes to a file named by the id, in the profileKey folder under the active
	 * records root.
	 */
	public void writeBlob(Context context, byte[] blob, String profileKey) {
		File folder = new File(UBActivity.getFolderPath(UBActivity.getRootDirActiveRecs(context), profileKey));
		folder.mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(new File(folder, id));
			fos.write(blob);
			fos.close();
		} catch (IOException e) {
			Log.e("ub", "writeBlob " + id + ": " + e);
		}
	}

	@Override
	public String toString() {
		return id + "|" + type + "|" + version + "|" + extra + "|" + dbName + "|" + filePos + "|" + blobSize;
	}
}
