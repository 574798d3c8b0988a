package com.quanetix.android.ubmhl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import server.StubServer;

/**
 * Runs the stub server of stubs/ in this JVM, on the port of the app's base_url, over a fresh
 * copy of stubs/data that a test may change. The running server is kept in the system properties,
 * since each Robolectric sandbox has its own copy of this class.
 */
final class StubData {
	private static final String SERVER = "ubmhl.stub.server";

	/**
	 * Serves a fresh copy of the data; returns the copy's profile folder.
	 */
	static File serveFreshCopy() throws IOException {
		Path copy = Files.createTempDirectory("stubdata");
		try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, copy.resolve(new File("stubs/data").toPath().relativize(p)), StandardCopyOption.REPLACE_EXISTING);
		}
		StubServer handler = new StubServer(copy.toFile());
		HttpServer server = (HttpServer) System.getProperties().get(SERVER);
		if (server == null) {
			Properties props = new Properties();
			try (FileInputStream in = new FileInputStream("src/main/assets/app.properties")) {
				props.load(in);
			}
			System.getProperties().put(SERVER, StubServer.start(handler, new URL(props.getProperty("base_url")).getPort()));
		} else {
			server.removeContext("/");
			server.createContext("/", handler);
		}
		return new File(copy.toFile(), "demo");
	}

	/**
	 * Serves a fresh copy whose answers wait until the latch opens, so that a sync stays running.
	 */
	static void serveFreshCopyHeld(CountDownLatch latch) throws IOException {
		StubServer handler = new StubServer(serveFreshCopy().getParentFile());
		HttpServer server = (HttpServer) System.getProperties().get(SERVER);
		server.removeContext("/");
		server.createContext("/", exchange -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			handler.handle(exchange);
		});
	}

	static void stopServer() {
		((HttpServer) System.getProperties().remove(SERVER)).stop(0);
	}

	/**
	 * Runs the launcher until it has finished, as it does once the syncs have ended.
	 */
	static SyncActivity sync() throws InterruptedException {
		SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
		for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * The first shown view of the type in the tree, depth first.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The folder that the syncs fill.
	 */
	static String dataFolder(Context context) {
		return UBActivity.getFolderPath(UBActivity.getRootDirActiveRecs(context), "data");
	}
}
