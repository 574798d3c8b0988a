package com.quanetix.android.ubmhl.utility;

import android.util.Log;

import com.quanetix.android.ubmhl.sync.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP transfers for the syncs. A cancelled listener stops a transfer, which then counts as failed.
 */
public class NetUtils {

	/**
	 * The body as text, or null on any failure.
	 */
	public static String fetchText(ProgressListener pl, String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!downloadToStream(out, url, pl, null, false, true))
			return null;
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Reads up to len bytes of the body into buf at off. Returns the bytes read, 0 on failure.
	 */
	public static int readChunk(String url, byte[] buf, int off, int len, ProgressListener pl) {
		HttpURLConnection conn = null;
		int total = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			int n;
			while (total < len && (n = in.read(buf, off + total, len - total)) > 0) {
				if (pl != null && pl.isCancelled())
					return 0;
				total += n;
			}
		} catch (IOException e) {
			Log.i("ub", "readChunk " + url + ": " + e);
			total = 0;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return total;
	}

	/**
	 * Copies the body to os. Returns true when the whole body was copied. With showProgress,
	 * progMsg and the byte progress go to the listener.
	 */
	public static boolean downloadToStream(OutputStream os, String url, ProgressListener pl, String progMsg,
			boolean showProgress, boolean closeStream) {
		HttpURLConnection conn = null;
		boolean result = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long size = conn.getContentLengthLong();
				long done = 0;
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				int n;
				if (showProgress && pl != null)
					pl.setText(progMsg);
				while ((n = in.read(buf)) > 0) {
					if (pl != null && pl.isCancelled())
						return false;
					os.write(buf, 0, n);
					done += n;
					if (showProgress && pl != null && size > 0)
						pl.setProgress((int) (done * 100 / size), 100);
				}
				result = size < 0 || done == size;
			}
		} catch (IOException e) {
			Log.i("ub", "download " + url + ": " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
			if (closeStream)
				try {
					os.close();
				} catch (IOException e) {
				}
		}
		return result;
	}
}
