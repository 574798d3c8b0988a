package com.quanetix.android.ubmhl.content;

import android.content.Context;
import android.util.Log;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.sync.ProgressListener;
import com.quanetix.android.ubmhl.utility.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The content of an EXR resource: a file with an index, one line per item
 * "id|type|version|extra|filepos|blobsize", an empty line, then the items' bytes (filepos counts
 * from the start of the file). url is the EXR row's extra, a path under the base URL; the file is
 * kept under its last path segment.
 */
public class ExtraResource {
	private final String url;

	public ExtraResource(String url) {
		this.url = url;
	}

	private File getFile(String root, String folderName) {
		return new File(UBActivity.getFolderPath(root, folderName) + url.substring(url.lastIndexOf('/') + 1));
	}

	/**
	 * Returns whether the whole file was written.
	 */
	public boolean download(Context context, ProgressListener pl, String baseUrl, String profileKey, String folderName) {
		File f = getFile(UBActivity.getRootDirActiveRecs(context), folderName);
		f.getParentFile().mkdirs();
		try {
			return NetUtils.downloadToStream(new FileOutputStream(f), baseUrl + url + "?key=" + profileKey, pl, null,
					false, true);
		} catch (IOException e) {
			Log.e("ub", "EXR " + url + ": " + e);
			return false;
		}
	}

	/**
	 * The items of the file's index, each with dbName = url.
	 */
	public Vector<ContentItem> getItems(Context context, String folderName) {
		Vector<ContentItem> items = new Vector<ContentItem>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					new FileInputStream(getFile(UBActivity.getRootDirActiveRecs(context), folderName)), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null && line.length() > 0) {
				String[] f = line.split("\\|");
				items.add(new ContentItem(f[0], f[1], f[2], f[3], url, Integer.parseInt(f[4]), Integer.parseInt(f[5])));
			}
			r.close();
		} catch (IOException e) {
			Log.e("ub", "EXR index " + url + ": " + e);
		}
		return items;
	}

	public boolean isPresent(String root, String folderName) {
		return getFile(root, folderName).exists();
	}

	public void delete(String root, String folderName) {
		getFile(root, folderName).delete();
	}

	/**
	 * Reads the item's bytes out of the file and hands them to item.writeBlob.
	 */
	public void attach(Context context, ContentItem item, String profileKey, String folderName) {
		byte[] blob = new byte[item.getBlobSize()];
		try {
			RandomAccessFile raf = new RandomAccessFile(getFile(UBActivity.getRootDirActiveRecs(context), folderName), "r");
			raf.seek(item.getFilePos());
			raf.readFully(blob);
			raf.close();
			item.writeBlob(context, blob, profileKey);
		} catch (IOException e) {
			Log.e("ub", "EXR item " + item.getId() + ": " + e);
		}
	}
}
