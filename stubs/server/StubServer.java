/*
 * Stub server: a small stand-in for the app's content server, not the real one. It serves one
 * profile's data from the files under a data folder (stubs/data), computing every listing and the
 * EXR files from them on each request:
 *   <profile>/databases.txt  "id|version|type|extra|date", the file <extra>.db beside it
 *   <profile>/resources.txt  "rid|type|version|extra", the bytes of rid in res/<rid>
 *   <profile>/<exr path>/    items.txt "id|type|version|extra", the bytes of id in <id>
 *   info.html                the app info page ($BASE stands for the server's base URL)
 * The folder's name is the profile key; any other key is refused.
 * Run on its own: java stubs/server/StubServer.java [dataDir] [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {
	private final File dataDir;

	public StubServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static HttpServer start(StubServer handler, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8733;
		start(new StubServer(data), port);
		System.out.println("Stub server on http://localhost:" + port + "/ serving " + data.getAbsolutePath());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] body;
		int status = 200;
		try {
			body = respond(ex);
		} catch (IOException e) {
			status = 404;
			body = ("Not found: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private byte[] respond(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		File root = dataDir;
		if (path.equals("/info")) {
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			return text(new String(read(new File(root, "info.html")), StandardCharsets.UTF_8).replace("$BASE", base));
		}
		if (path.lastIndexOf('/') == 0 && new File(root, path).isFile())
			return read(new File(root, path));
		String key = q.containsKey("key") ? q.get("key") : q.get("id");
		File profile = new File(root, String.valueOf(key));
		if (key == null || key.isEmpty() || key.contains("/") || key.contains("..") || !profile.isDirectory())
			return text("ERROR\nUnknown profile key\n");
		if (path.equals("/cogniq/update/resource")) {
			if (q.containsKey("rid"))
				return read(new File(profile, "res/" + Integer.parseInt(q.get("rid"))));
			StringBuilder sb = new StringBuilder("OK\nResources of " + key + "\n");
			for (String line : lines(new File(profile, "resources.txt")))
				sb.append(line).append('\n');
			return text(sb.toString());
		}
		if (path.equals("/syncdb/profile")) {
			StringBuilder sb = new StringBuilder("OK\nDatabases of " + key + "\n");
			for (String line : lines(new File(profile, "databases.txt"))) {
				String[] f = line.split("\\|");
				File db = new File(profile, f[3] + ".db");
				if ("nall".equals(q.get("type")))
					sb.append(line).append('|').append(db.length()).append('\n');
				else if (f[0].equals(q.get("id")) && f[2].equals(q.get("type")) && f[1].equals(q.get("ver")))
					return read(db);
			}
			if ("nall".equals(q.get("type")))
				return text(sb.toString());
			throw new IOException(path + " " + q);
		}
		if (path.contains(".."))
			throw new IOException(path);
		return exr(new File(profile, path));
	}

	/**
	 * The EXR file: "id|type|version|extra|filepos|blobsize" per item, an empty line, then the
	 * items' bytes; filepos counts from the start of the file, so the index is built until its
	 * length no longer changes.
	 */
	private static byte[] exr(File dir) throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		for (String line : lines(new File(dir, "items.txt")))
			items.add(line.split("\\|"));
		List<byte[]> blobs = new ArrayList<byte[]>();
		for (String[] item : items)
			blobs.add(read(new File(dir, item[0])));
		byte[] header = new byte[0];
		int start;
		do {
			start = header.length;
			StringBuilder sb = new StringBuilder();
			int pos = start;
			for (int i = 0; i < items.size(); i++) {
				String[] f = items.get(i);
				sb.append(f[0] + "|" + f[1] + "|" + f[2] + "|" + f[3] + "|" + pos + "|" + blobs.get(i).length + "\n");
				pos += blobs.get(i).length;
			}
			header = sb.append('\n').toString().getBytes(StandardCharsets.UTF_8);
		} while (header.length != start);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header);
		for (byte[] blob : blobs)
			out.write(blob);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static List<String> lines(File f) throws IOException {
		List<String> result = new ArrayList<String>();
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty())
				result.add(line);
		return result;
	}

	private static byte[] read(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
