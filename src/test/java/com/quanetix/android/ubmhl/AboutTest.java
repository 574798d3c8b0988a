/*
 * Checks the About dialog, which is opened from the index screen's menu, and the screens it leads
 * to, under Robolectric. Before each test, a fresh copy of the stub data is served, a sync runs,
 * the activities started so far are cleared, and menu item 1 opens the dialog. Tests then drive
 * the dialog's buttons and page clients directly. They run the main looper so that queued work
 * happens, and they read started activities and dialog views through shadows.
 */
package com.quanetix.android.ubmhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanetix.android.ubmhl.record.IndexRecord;
import com.quanetix.android.ubmhl.record.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * Kept so that a test can change the configuration of this same activity.
	 */
	private ActivityController<IndexAndRecActivity> controller;
	private IndexAndRecActivity index;

	@Before
	public void syncThenShowAbout() throws Exception {
		StubData.serveFreshCopy();
		StubData.sync();
		// The sync leaves its own started activities queued; clearing them means next() returns
		// only what a test itself causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		controller = Robolectric.buildActivity(IndexAndRecActivity.class).setup();
		index = controller.get();
		// Menu item 1 opens the About dialog; idling the main looper runs any work the click
		// queued before a test looks at the dialog.
		assertTrue(shadowOf(index).clickMenuItem(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialogView() {
		// This is the About dialog until a test opens another dialog, such as the confirmation.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private WebViewClient client(WebView webView) {
		return shadowOf(webView).getWebViewClient();
	}

	/**
	 * Idles first so that handler messages sent by a click are delivered and their activity is
	 * started; returns null when nothing was started.
	 */
	private Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(index).getNextStartedActivity();
	}

	@Test
	public void aboutShowsTheAppNameAndTheEntriesInOrder() {
		View about = dialogView();
		assertEquals("UB Health Library build 1", ((TextView) about.findViewById(R.id.about_text_app_name)).getText());
		String page = shadowOf((WebView) about.findViewById(R.id.about_text_abt_resource)).getLastLoadData().data;
		// Each entry must appear after the one before it in the loaded page. An editorial board
		// comes first because its leading article is left out when sorting, so it sorts under
		// editorial, before Heart.
		String[] order = {"An editorial board", "Heart and Circulation, version 3, 2026-11-02", "Interaction data from",
				"Skin Care, version 2", "Sleep, version 1"};
		for (int i = 1; i < order.length; i++)
			assertTrue(order[i], page.indexOf(order[i - 1]) < page.indexOf(order[i]));
		// Links carry the l: prefix, which the entries' page client catches.
		assertTrue(page.contains("<a href=\"l:https://example.org/interactions\">"));
	}

	@Test
	public void aTurnedScreenResizesTheAboutPanel() {
		View panel = ((ViewGroup) dialogView()).getChildAt(0);
		// The panel is the screen height less 100 pixels. After the turn to landscape, 220 is
		// expected at once in the layout params, and in the laid-out height once the looper has
		// run.
		assertEquals(index.getResources().getDisplayMetrics().heightPixels - 100, panel.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(220, index.getResources().getDisplayMetrics().heightPixels - 100);
		assertEquals(220, panel.getLayoutParams().height);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(220, panel.getHeight());
	}

	@Test
	public void anLLinkOpensItsAddress() {
		WebView entries = (WebView) dialogView().findViewById(R.id.about_text_abt_resource);
		// The client returns true to take over the l: link, and the handler then starts a view
		// intent for the address without its prefix.
		assertTrue(client(entries).shouldOverrideUrlLoading(entries, "l:https://example.org/interactions"));
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/interactions", view.getDataString());
	}

	@Test
	public void clearDataConfirmedDeletesTheRecordsAndRelaunchesTheApp() {
		File records = new File(UBActivity.getRootDirActiveRecs(index));
		// versions.db under data shows that the sync wrote the records folder before the reset.
		assertTrue(new File(records, "data/versions.db").exists());
		dialogView().findViewById(R.id.clear_data_b).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Confirming deletes the whole records root, finishes the screen with result code 1 and
		// starts SyncActivity, so the app syncs again.
		assertFalse(records.exists());
		assertTrue(index.isFinishing());
		assertEquals(1, shadowOf(index).getResultCode());
		assertEquals(SyncActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void clearDataCancelledChangesNothing() {
		dialogView().findViewById(R.id.clear_data_b).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Cancelling closes only the confirmation: the data stays, the screen stays open and
		// nothing is started.
		assertFalse(ask.isShowing());
		assertTrue(new File(UBActivity.getRootDirActiveRecs(index), "data/versions.db").exists());
		assertFalse(index.isFinishing());
		assertEquals(null, next());
	}

	@Test
	public void aResetOnARecordScreenClosesTheScreensUnderIt() {
		Intent reset = new Intent().putExtra(ExtraKey.reset_app.name(), ExtraKey.reset_app.name());
		// A screen above that returns the reset_app extra makes this screen finish with result 1
		// as well, so the reset passes down to the screen beneath.
		shadowOf(index).receiveResult(new Intent(index, IndexAndRecActivity.class), 1, reset);
		assertTrue(index.isFinishing());
		assertEquals(1, shadowOf(index).getResultCode());
	}

	@Test
	public void theInfoPagesMessagesOpenRecordsLinksAndImagesAndHideTheLoading() throws Exception {
		dialogView().findViewById(R.id.about_top_logo).performClick();
		View info = dialogView();
		WebView page = (WebView) info.findViewById(R.id.app_info_wv);
		String url = shadowOf(page).getLastLoadedUrl();
		// The address is built from base_url and the locale. The stub server answers it, so the
		// test reads the served page to find its links.
		assertEquals("http://localhost:8733/info?locale=us", url);

		InputStream in = new URL(url).openStream();
		String html = new String(in.readAllBytes(), "UTF-8");
		in.close();
		ArrayList<String> links = new ArrayList<String>();
		Matcher m = Pattern.compile("(ubmhl://[^\"']+)").matcher(html);
		while (m.find())
			links.add(m.group(1).replace("&amp;", "&"));
		assertEquals(5, links.size());
		for (String link : links)
			assertTrue(client(page).shouldOverrideUrlLoading(page, link));
		// Idling delivers the handler messages: loading_finished hides the loading panel, and the
		// others start activities in page order, which is image, web link, index, then record.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, info.findViewById(R.id.app_info_loading_rl).getVisibility());
		Intent image = shadowOf(index).getNextStartedActivity();
		assertEquals("[http://localhost:8733/heart.svg, The heart]",
				java.util.Arrays.toString(image.getStringArrayExtra(ExtraKey.image_link_info.name())));
		assertEquals("https://example.org/support", shadowOf(index).getNextStartedActivity().getDataString());
		Record skin = (Record) shadowOf(index).getNextStartedActivity().getSerializableExtra(ExtraKey.record.name());
		// The skin link has no id, so the client builds an IndexRecord for category 2.
		assertTrue(skin instanceof IndexRecord);
		assertEquals(2, skin.getCategory());
		Record pressure = (Record) shadowOf(index).getNextStartedActivity().getSerializableExtra(ExtraKey.record.name());
		assertEquals("1/2 High blood pressure", pressure.getCategory() + "/" + pressure.getId() + " " + pressure.getTitle());

		// A load error hides the page and shows the fallback text in its place.
		client(page).onReceivedError(page, -2, "unreachable", url);
		assertEquals(View.GONE, page.getVisibility());
		assertTrue(info.findViewById(R.id.app_info_fallback_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theImageScreenShowsTheImageUnderItsTitle() {
		Intent intent = new Intent().putExtra(ExtraKey.image_link_info.name(),
				new String[] {"http://localhost:8733/heart.svg", "The heart"});
		// The image screen takes the two-string extra as address and title.
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		assertEquals("The heart", image.getTitle());
		assertEquals("http://localhost:8733/heart.svg",
				shadowOf(StubData.find(image.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}
}
