/*
 * Robolectric tests that run the app's sync against the in-JVM stub server and check what it
 * leaves on disk: the versions.db rows, the per-category .db files, the res.db rows, and which
 * activity is started next. Each test first serves a fresh copy of the stub data. It then either
 * runs SyncActivity until it finishes or calls SqliteDbSync or ResourceSync directly with its own
 * ProgressListener. The read-back helpers look in StubData.dataFolder, so they only mean something
 * after a sync has run. Some tests edit the served copy between syncs, or stop or hold the server.
 */
package com.quanetix.android.ubmhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanetix.android.ubmhl.sync.DbEntry;
import com.quanetix.android.ubmhl.sync.ProgressListener;
import com.quanetix.android.ubmhl.sync.ResourceSync;
import com.quanetix.android.ubmhl.sync.SqliteDbSync;
import com.quanetix.android.ubmhl.sync.VersionsDb;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** versions.db as "id|version|type|extra|date|size", sorted by extra. */
	private TreeMap<String, String> versions() {
		// Keyed by extra as a string, so "10" would sort before "2"; with the stub's extras 1, 2
		// and 3 the order matches the category ids.
		TreeMap<String, String> rows = new TreeMap<String, String>();
		for (Object o : new VersionsDb(StubData.dataFolder(context), "versions.db").getEntries()) {
			// getEntries is iterated as plain Objects, so each entry is cast back to DbEntry.
			DbEntry e = (DbEntry) o;
			rows.put(e.getExtra(), e.getID() + "|" + e.getVersion() + "|" + e.getType() + "|" + e.getExtra() + "|"
					+ e.getDate() + "|" + e.getSize());
		}
		return rows;
	}

	/** res.db as "id|type|version|extra|dbname|has blob", sorted by id. */
	private ArrayList<String> resources() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StubData.dataFolder(context) + "res.db", null,
				SQLiteDatabase.OPEN_READONLY);
		// The last column is 1 when a row carries its own blob and 0 otherwise; in the expected
		// rows the EXR items (201, 202) have 0 and all others have 1.
		Cursor c = db.rawQuery("SELECT id, type, version, extra, dbname, blob IS NOT NULL FROM resources ORDER BY id", null);
		ArrayList<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getString(3) + "|"
					+ c.getString(4) + "|" + c.getInt(5));
		c.close();
		db.close();
		return rows;
	}

	private File dbFile(String extra) {
		// dataFolder is joined to the name with no separator, as for res.db above, so that path
		// must already end with one.
		return new File(StubData.dataFolder(context) + extra + ".db");
	}

	@Test
	public void firstSyncFillsTheDataFolderThenOpensTheIndex() throws Exception {
		StubData.serveFreshCopy();
		SyncActivity activity = StubData.sync();

		// The trailing 8192 is the file size that the stub's "nall" listing appends to each line.
		assertEquals("[Heart and Circulation|3|cat|1|2026-11-02|8192, Skin Care|2|cat|2|2026-10-15|8192, "
				+ "Sleep|1|cat|3|2026-09-30|8192]", versions().values().toString());
		assertTrue(dbFile("1").exists() && dbFile("2").exists() && dbFile("3").exists());
		assertEquals("[101|ABT|1|Interaction data from <a l=\"https://example.org/interactions\">the Open Interactions "
				+ "Project</a>|null|1, 102|ABT|1|An editorial board of family doctors reviews every record|null|1, "
				+ "103|CSS|2|record.css|null|1, 104|EXR|1|exr/pictures|null|1, 201|IMG|1|heart.svg|exr/pictures|0, "
				+ "202|IMG|1|skin.svg|exr/pictures|0]", resources().toString());
		assertEquals("Updating component 4 of 4", ((TextView) activity.findViewById(R.id.sync_tv)).getText());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndexAndRecActivity.class.getName(), next.getComponent().getClassName());
		// Category 3 resolves to the row whose extra is 3, which is Sleep; id 9 has no row, so the
		// lookup gives null.
		assertEquals("Sleep", SqliteDbSync.readCategoryVersion(3, UBActivity.getRootDirActiveRecs(context), "data").getID());
		assertNull(SqliteDbSync.readCategoryVersion(9, UBActivity.getRootDirActiveRecs(context), "data"));
	}

	@Test
	public void secondSyncUpdatesDropsAndKeepsWhatTheServerListsNow() throws Exception {
		File profile = StubData.serveFreshCopy();
		StubData.sync();
		long skinModified = dbFile("2").lastModified();
		// Waits past one second so that a rewrite of 2.db would change its modification time even
		// where that time only has one-second precision; the check below relies on this.
		Thread.sleep(1100);

		// The server now lists Heart and Circulation at version 4 and no longer lists Sleep.
		Files.write(new File(profile, "databases.txt").toPath(),
				("Heart and Circulation|4|cat|1|2026-12-01\nSkin Care|2|cat|2|2026-10-15\n").getBytes());
		// Heart's new file carries Sleep's content, so finding Sleep's record title in 1.db proves
		// the file was downloaded again.
		Files.copy(new File(profile, "3.db").toPath(), new File(profile, "1.db").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// 101 keeps its version with a shorter extra, 102 is dropped and 103 moves to version 3.
		Files.write(new File(profile, "resources.txt").toPath(), ("101|ABT|1|Interaction data\n103|CSS|3|record.css\n"
				+ "104|EXR|1|exr/pictures\n").getBytes());
		StubData.sync();

		assertEquals("[Heart and Circulation|4|cat|1|2026-12-01|8192, Skin Care|2|cat|2|2026-10-15|8192]",
				versions().values().toString());
		assertFalse(dbFile("3").exists());
		assertEquals(skinModified, dbFile("2").lastModified());
		SQLiteDatabase heart = SQLiteDatabase.openDatabase(dbFile("1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = heart.rawQuery("SELECT title FROM records WHERE id=1", null);
		c.moveToFirst();
		assertEquals("Insomnia", c.getString(0));
		c.close();
		heart.close();
		// 101 is current and kept as it was; 102 is gone; 103 is updated; the EXR and its items stay.
		assertEquals("[101|ABT|1|Interaction data from <a l=\"https://example.org/interactions\">the Open Interactions "
				+ "Project</a>|null|1, 103|CSS|3|record.css|null|1, 104|EXR|1|exr/pictures|null|1, "
				+ "201|IMG|1|heart.svg|exr/pictures|0, 202|IMG|1|skin.svg|exr/pictures|0]", resources().toString());
	}

	@Test
	public void aCancelledDbSyncRecordsNothing() throws Exception {
		StubData.serveFreshCopy();
		// One-element arrays let the anonymous listener change a flag; isCancelled turns true once
		// the sync has called resetProgress.
		final boolean[] reset = {false};
		ProgressListener cancelOnDownload = new ProgressListener() {
			public void setProgress(int value, int max) {
			}

			public void setText(String text) {
			}

			public boolean isCancelled() {
				return reset[0];
			}

			public void resetProgress() {
				reset[0] = true;
			}
		};
		// The URL is fixed to port 8733, so it reaches the stub only if base_url in app.properties
		// uses that port.
		assertFalse(new SqliteDbSync("http://localhost:8733/", UBActivity.getRootDirActiveRecs(context), "demo", "data")
				.sync(cancelOnDownload));
		assertTrue(versions().isEmpty());
		assertFalse(dbFile("1").exists());
	}

	@Test
	public void anUnknownProfileKeyLeavesTheFolderEmptyAndStillOpensTheIndex() throws Exception {
		File profile = StubData.serveFreshCopy();
		// The folder name is the profile key, so after the rename the server answers "demo" with
		// its unknown-key error.
		assertTrue(profile.renameTo(new File(profile.getParentFile(), "other")));
		SyncActivity activity = StubData.sync();

		assertTrue(versions().isEmpty());
		assertFalse(new File(StubData.dataFolder(context) + "res.db").exists());
		assertEquals(IndexAndRecActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnreachableServerLeavesWhatIsOnDisk() throws Exception {
		StubData.serveFreshCopy();
		StubData.sync();
		// The server is removed from the system properties, so the serveFreshCopy in the finally
		// block starts a new one for later tests in this JVM.
		StubData.stopServer();
		try {
			SyncActivity activity = StubData.sync();
			assertEquals(3, versions().size());
			assertTrue(dbFile("1").exists());
			assertEquals(6, resources().size());
			assertEquals(IndexAndRecActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			StubData.serveFreshCopy();
		}
	}

	@Test
	public void aResourceSyncCancelledInsideAnExrFetchesItWholeNextTime() throws Exception {
		StubData.serveFreshCopy();
		final boolean[] cancel = {false};
		ProgressListener cancelAfterFirstItem = new ProgressListener() {
			public void setProgress(int value, int max) {
			}

			public void setText(String text) {
				// The flag is set by the first "Writing component 1" text, and the |= keeps it set
				// afterwards.
				cancel[0] |= text.startsWith("Writing component 1");
			}

			public boolean isCancelled() {
				return cancel[0];
			}

			public void resetProgress() {
			}
		};
		new ResourceSync(RuntimeEnvironment.getApplication(), UBActivity.getRootDirActiveRecs(context),
				"http://localhost:8733/", "demo", "data", "UBMHL", false).sync(cancelAfterFirstItem);
		// Cancelling partway through the EXR leaves none of its rows, neither the EXR nor its
		// items.
		assertFalse(resources().toString().contains("exr/pictures"));

		StubData.sync();
		assertTrue(resources().toString().contains("104|EXR|1|exr/pictures|null|1, 201|IMG|1|heart.svg|exr/pictures|0, "
				+ "202|IMG|1|skin.svg|exr/pictures|0"));
	}

	@Test
	public void anEmptyOrFailedResourceListEndsTheResourceSyncWithFalse() throws Exception {
		StubData.serveFreshCopy();
		// Same property key under which StubData keeps the running server.
		HttpServer server = (HttpServer) System.getProperties().get("ubmhl.stub.server");
		server.createContext("/empty/", exchange -> {
			// A 200 answer whose length is -1 has an empty body. The /missing/ prefix gets no
			// context of its own, so the stub looks for items.txt under that path, finds none and
			// answers 404.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		try {
			for (String baseUrl : new String[] {"http://localhost:8733/empty/", "http://localhost:8733/missing/"})
				assertFalse(baseUrl, new ResourceSync(RuntimeEnvironment.getApplication(),
						UBActivity.getRootDirActiveRecs(context), baseUrl, "demo", "data", "UBMHL", false).sync(null));
		} finally {
			server.removeContext("/empty/");
		}
	}

	@Test
	public void clearDataFromTheSyncScreensAboutStopsTheSyncAndRelaunchesWithoutTheIndex() throws Exception {
		CountDownLatch server = new CountDownLatch(1);
		// The held server keeps the sync's requests waiting on the latch, so the sync is still
		// running when the data is cleared.
		StubData.serveFreshCopyHeld(server);
		SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(sync);
		assertTrue(sync.onCreateOptionsMenu(menu));
		assertEquals("About", menu.findItem(UBActivity.MENU_ABOUT).getTitle());
		assertTrue(shadowOf(sync).clickMenuItem(UBActivity.MENU_ABOUT));
		View about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("UB Health Library build 1", ((TextView) about.findViewById(R.id.about_text_app_name)).getText());
		assertEquals(View.GONE, about.findViewById(R.id.about_text_abt_resource).getVisibility());
		assertFalse(about.findViewById(R.id.about_top_logo).hasOnClickListeners());

		about.findViewById(R.id.clear_data_b).performClick();
		// Confirms the clear-data dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sync.isFinishing());
		assertEquals(SyncActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());

		// Opening the latch lets the held requests finish; every SyncThread is then joined, so the
		// sync has ended before the checks below.
		server.countDown();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof SyncThread)
				thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// The relaunch was already taken off the queue above, so null means the stopped sync
		// started nothing once it ended.
		assertNull(shadowOf(sync).getNextStartedActivity());
		assertFalse(new File(StubData.dataFolder(context)).exists());
	}
}
