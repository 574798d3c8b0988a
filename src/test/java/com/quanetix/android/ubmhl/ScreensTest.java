/*
 * Checks the index and record screens against the synced stub data under Robolectric: the panel
 * with its favorites and history pages, the thumb panel of categories, record bodies, both stores
 * and title sizing. Before each test, a fresh copy of the data is served and synced, and the
 * activities started so far are cleared. Tests seed the stores through HistoryRecords and
 * FavoritesRecords before opening IndexAndRecActivity, with or without a record extra. Results are
 * read back through new store objects, the started-activity queue and the views.
 */
package com.quanetix.android.ubmhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanetix.android.ubmhl.record.FavoritesRecords;
import com.quanetix.android.ubmhl.record.HistoryRecords;
import com.quanetix.android.ubmhl.record.IndexRecord;
import com.quanetix.android.ubmhl.record.Record;
import com.quanetix.android.ubmhl.record.RecordEntry;
import com.quanetix.android.ubmhl.view.ThumbLayout;
import com.quanetix.android.ubmhl.view.TopTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	/**
	 * Category 1, id 2: the stub record whose body mentions 140/90.
	 */
	private static final Record PRESSURE = new Record(1, 2, "High blood pressure");

	@Before
	public void syncTheStubServersData() throws Exception {
		StubData.serveFreshCopy();
		StubData.sync();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * Without a record extra the activity shows the index. With an extra it shows that record, or
	 * a category's index when the extra is an IndexRecord.
	 */
	private static IndexAndRecActivity open(Record record) {
		Intent intent = new Intent();
		if (record != null)
			intent.putExtra(ExtraKey.record.name(), record);
		return Robolectric.buildActivity(IndexAndRecActivity.class, intent).setup().get();
	}

	private static Record nextRecord(IndexAndRecActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles first so that the tap's start happens, then reads the record extra of the next
		// started screen.
		return (Record) shadowOf(activity).getNextStartedActivity().getSerializableExtra(ExtraKey.record.name());
	}

	private static String describe(Record r) {
		// Formats as category/id title, with index in front for an IndexRecord; a category index
		// reads index 2/0 Skin Care, since IndexRecord always has id 0.
		return (r instanceof IndexRecord ? "index " : "") + r.getCategory() + "/" + r.getId() + " " + r.getTitle();
	}

	/** The favorites (0) or history (1) page of the index's panel. */
	private static ViewGroup page(IndexAndRecActivity index, int page) {
		// The panel's ViewFlipper holds the two pages as its children.
		return (ViewGroup) StubData.find(index.findViewById(R.id.lists_rl), ViewFlipper.class).getChildAt(page);
	}

	private static ListView list(IndexAndRecActivity index, int page) {
		return (ListView) page(index, page).findViewById(R.id.records_lv);
	}

	private static int shownPage(IndexAndRecActivity index) {
		return StubData.find(index.findViewById(R.id.lists_rl), ViewFlipper.class).getDisplayedChild();
	}

	private static void touch(View view, int action, float x, long time) {
		// y stays at 50; the tests vary only the action, x and the time.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 50, 0));
	}

	/**
	 * Draws the thumb layout, which starts its animation, runs the animation to its end as the
	 * frame clock would, and draws again, which lays out the end.
	 */
	private static void drawFrames(ThumbLayout thumb) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888));
		thumb.draw(canvas);
		shadowOf(Looper.getMainLooper()).idle();
		// Asking for the transformation at a time far past any start brings the animation to its
		// end, and idling then runs whatever the end queued before the second draw.
		thumb.getChildAt(1).getAnimation().getTransformation(Long.MAX_VALUE / 2, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
		thumb.draw(canvas);
	}

	@Test
	public void theIndexShowsItsTitleThePanelAndNoCategoriesWithoutACustomerKey() {
		IndexAndRecActivity index = open(null);

		assertEquals("UB Health Library", ((TextView) index.findViewById(R.id.top_title)).getText());
		// With this data the category list is gone and the favorites page shows its empty notice.
		assertEquals(View.GONE, index.findViewById(R.id.cats_lv).getVisibility());
		assertTrue(page(index, 0).findViewById(R.id.no_content_ll).isShown());
		assertEquals("No favorites yet", ((TextView) page(index, 0).findViewById(R.id.no_content_heading_tv)).getText());

		TopTitleView sizedFirst = new TopTitleView(index, null);
		sizedFirst.layout(0, 0, 300, 60);
		sizedFirst.setTitle("Sleep");
		// A title view laid out before its text is set keeps the text fully opaque.
		assertEquals(255, Color.alpha(sizedFirst.getCurrentTextColor()));
	}

	@Test
	public void aCategoryTappedInTheThumbPanelOpensItsIndexWhoseRecordsOpen() {
		IndexAndRecActivity record = open(PRESSURE);
		ListView categories = (ListView) record.findViewById(R.id.thumb_tl).findViewById(R.id.cats_lv);
		// The stub data has three categories; the Skin Care row is found by its name, not by a
		// fixed position.
		assertEquals(3, categories.getCount());
		int skin = 0;
		while (!"Skin Care".equals(((com.quanetix.android.ubmhl.category.Category) categories.getItemAtPosition(skin)).getName()))
			skin++;
		categories.performItemClick(null, skin, skin);
		Record skinIndex = nextRecord(record);
		// Tapping a category starts its index as an IndexRecord with id 0.
		assertEquals("index 2/0 Skin Care", describe(skinIndex));

		IndexAndRecActivity index = open(skinIndex);
		ListView records = (ListView) index.findViewById(R.id.rec_lv);
		assertEquals("Skin Care", ((TopTitleView) index.findViewById(R.id.top_title)).getText());
		// An index lists its records ordered by title, so Eczema is row 0 and row 1 opens Sunburn,
		// 2/2.
		assertEquals("Eczema", records.getItemAtPosition(0).toString());
		records.performItemClick(null, 1, 1);
		assertEquals("2/2 Sunburn", describe(nextRecord(index)));
	}

	@Test
	public void aRecordShowsItsBodyEntersHistoryAndCanBeAddedToFavorites() {
		IndexAndRecActivity record = open(PRESSURE);

		WebView body = (WebView) record.findViewById(R.id.rec_wv);
		// Opening a record loads its body and puts it first in history. Menu item 2 adds it to the
		// favorites, which are read back from user.db through new store objects.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("140/90"));
		HistoryRecords history = new HistoryRecords(record);
		assertEquals("1/2 High blood pressure", describe(history.get(0)));
		assertTrue(shadowOf(record).clickMenuItem(2));
		FavoritesRecords favorites = new FavoritesRecords(record);
		assertEquals(1, favorites.size());
		assertEquals("1/2 High blood pressure", describe(favorites.get(0).getRecord()));
	}

	@Test
	public void thePanelSwitchesPagesByHeaderTapAndByFling() {
		new HistoryRecords(RuntimeEnvironment.getApplication()).add(PRESSURE);
		IndexAndRecActivity index = open(null);
		assertEquals(0, shownPage(index));

		// Tapping the history header shows page 1.
		index.findViewById(R.id.history_header_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownPage(index));

		ListView history = list(index, 1);
		long t = SystemClock.uptimeMillis();
		// A move from x 20 to 300 within 40 milliseconds is a fling to the right, and it brings
		// the panel back to page 0.
		touch(history, MotionEvent.ACTION_DOWN, 20, t);
		touch(history, MotionEvent.ACTION_MOVE, 150, t + 20);
		touch(history, MotionEvent.ACTION_UP, 300, t + 40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shownPage(index));
	}

	@Test
	public void historyAndFavoriteTapsOpenTheirRecordsOrLinks() {
		new HistoryRecords(RuntimeEnvironment.getApplication()).add(PRESSURE);
		// Favorites keep insertion order, so Eczema is row 0 and the medline link is row 1; a
		// medline row opens its link as a view intent instead of a record.
		new FavoritesRecords(RuntimeEnvironment.getApplication()).add(new RecordEntry(new Record(2, 1, "Eczema"), null));
		new FavoritesRecords(RuntimeEnvironment.getApplication()).add(new RecordEntry(null, "https://example.org/medline"));
		IndexAndRecActivity index = open(null);

		list(index, 0).performItemClick(null, 0, 0);
		assertEquals("2/1 Eczema", describe(nextRecord(index)));
		list(index, 0).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://example.org/medline", shadowOf(index).getNextStartedActivity().getDataString());

		ListView history = list(index, 1);
		history.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// A tap on the history list without a touch-down before it opens nothing; after a down,
		// the same tap opens the record.
		assertEquals(null, shadowOf(index).getNextStartedActivity());
		touch(history, MotionEvent.ACTION_DOWN, 20, SystemClock.uptimeMillis());
		history.performItemClick(null, 0, 0);
		assertEquals("1/2 High blood pressure", describe(nextRecord(index)));
	}

	@Test
	public void aLongPressOnAFavoriteAsksAndRemovesIt() {
		new FavoritesRecords(RuntimeEnvironment.getApplication()).add(new RecordEntry(PRESSURE, null));
		IndexAndRecActivity index = open(null);
		ListView favorites = list(index, 0);
		assertFalse(page(index, 0).findViewById(R.id.no_content_ll).isShown());

		// The long press is consumed, and the confirmation dialog is titled with the favorite's
		// title.
		assertTrue(favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("High blood pressure", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Confirming deletes the row from user.db, and on the same screen the list empties and the
		// empty notice returns.
		assertEquals(0, new FavoritesRecords(index).size());
		assertEquals(0, favorites.getCount());
		assertTrue(page(index, 0).findViewById(R.id.no_content_ll).isShown());
	}

	@Test
	public void viewAllShowsTheHistoryPanelWhoseButtonClearsTheHistory() {
		new HistoryRecords(RuntimeEnvironment.getApplication()).add(PRESSURE);
		IndexAndRecActivity index = open(null);
		ViewGroup bar = (ViewGroup) page(index, 1).findViewById(R.id.bottom_buttons_rl);
		TextView viewAll = (TextView) bar.getChildAt(0);
		// The history page's first bottom button reads View all. Pressing it shows page 1, the
		// button becomes Clear history, and the favorites page's bar is hidden.
		assertEquals("View all", viewAll.getText());

		viewAll.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownPage(index));
		TextView clear = (TextView) ((ViewGroup) page(index, 1).findViewById(R.id.bottom_buttons_rl)).getChildAt(0);
		assertEquals("Clear history", clear.getText());
		assertFalse(page(index, 0).findViewById(R.id.bottom_buttons_rl).isShown());
		assertTrue(clear.isEnabled());

		clear.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing empties both the table and the list, and the button is disabled once nothing is
		// left to clear.
		assertEquals(0, new HistoryRecords(index).size());
		assertEquals(0, list(index, 1).getCount());
		clear = (TextView) ((ViewGroup) page(index, 1).findViewById(R.id.bottom_buttons_rl)).getChildAt(0);
		assertFalse(clear.isEnabled());
	}

	@Test
	public void theThumbPanelCollapsesOnATouchOfTheBackgroundAndExpandsOnTheThumb() {
		IndexAndRecActivity record = open(PRESSURE);
		ThumbLayout thumb = (ThumbLayout) record.findViewById(R.id.thumb_tl);
		ViewGroup content = (ViewGroup) thumb.getChildAt(1);
		View background = thumb.getChildAt(0);

		// A down on the background while the panel is expanded collapses the content: its bottom
		// margin ends at minus the height of its second child, which pushes that child out of
		// view.
		touch(background, MotionEvent.ACTION_DOWN, 20, SystemClock.uptimeMillis());
		drawFrames(thumb);
		assertEquals(-content.getChildAt(1).getHeight(), ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin);
		// Once the panel is collapsed, a background touch is no longer consumed, so it reaches
		// what lies below.
		assertFalse(background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0)));

		// A touch on the content's first child expands it again, back to a margin of 0.
		touch(content.getChildAt(0), MotionEvent.ACTION_DOWN, 5, SystemClock.uptimeMillis());
		drawFrames(thumb);
		assertEquals(0, ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin);
	}

	@Test
	public void aTitleThatWrapsShrinksOnce() {
		IndexAndRecActivity shortTitle = open(PRESSURE);
		IndexAndRecActivity longTitle = open(new Record(1, 2, "High blood pressure, what the readings mean and how to lower them"));
		// Taken from a screen with a short title, so it is the normal size, 20.
		float normal = ((TextView) shortTitle.findViewById(R.id.top_title)).getTextSize();

		TextView title = (TextView) longTitle.findViewById(R.id.top_title);
		assertEquals(20, normal, 0.01);
		// The long title wraps, so its size drops by 2 once: 20 becomes 18 and no smaller.
		assertEquals(normal - 2, title.getTextSize(), 0.01);
	}
}
