package com.quanetix.android.ubmhl.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.history.HistoryAdapter;
import com.quanetix.android.ubmhl.record.FavoritesAdapter;
import com.quanetix.android.ubmhl.record.FavoritesRecords;
import com.quanetix.android.ubmhl.record.HistoryRecords;
import com.quanetix.android.ubmhl.utility.AppProperties;

import java.util.HashMap;

/**
 * This is the favorites and history panel for android!
 *
 */
public abstract class FavsHistoryPanel
{
    /** The gray color for text. */
    protected static final int GRAY_TEXT_COLOR = Color.argb(255, 0x79, 0x7a, 0x7b);
    /** The blue color for text. */
    protected static final int BLUE_TEXT_COLOR = Color.argb(255, 0x02, 0x73, 0xd3);
    /** The history entries. */
    protected HistoryRecords historyStore;

    /** The favorites entries. */
    private FavoritesRecords favsStore;
    /**
     * Both stay null until the first refresh creates them. The refresh callbacks depend on this
     * having happened.
     */
    FavoritesAdapter favsAdapter = null;
    HistoryAdapter historyAdapter = null;

    /** The header used to switch between favorites and history. */
    FavsHistoryHeader header;
    /** UI component used to switch between favorites and history pages. */
    private ViewFlipper flipper;
    /** The favorites page */
    protected RelativeLayout favsPage;
    /** The history page */
    protected RelativeLayout historyPage;
    /** Is this state forward or backward? */
    private boolean slideForward = true;
    /** Set when a touch reached one of the lists. */
    boolean gestureActive = false;
    /** Handlers for the activity. */
    protected HashMap handlers;

    /**
     * Create a new history panel
     * 
     * @param a the activity
     * @param rl the RelativeLayout used to host this component
     * @param h the HandlerKey keyed HashMap of handlers
     * @param headerStyleId the style for header background
     * @param pageStyleId the style for list background
     * @param pageButtonsStyleId the style for the bottom button rl
     */
    public FavsHistoryPanel(final UBActivity a, final RelativeLayout rl,
            final HashMap h, int headerStyleId, int pageStyleId, int pageButtonsStyleId)
    {
        LayoutInflater inflater = a.getLayoutInflater();

        handlers = h;
        
        Handler switchTab = new Handler(new FlipHandlerCallback(this, a));
        
        // Only HistoryPanel gets an exit handler. Other subclasses pass null to the header.
        Handler exit = this instanceof HistoryPanel ? 
                (Handler)h.get(HandlerKey.exit) : null;
        header = new FavsHistoryHeader(a, inflater, switchTab, exit, headerStyleId);
        
        flipper = new ViewFlipper(a);
        
        // Create favorites page
        favsPage = (RelativeLayout)inflater.inflate(R.layout.favs_history_body_rl, null);
        RelativeLayout listRl = (RelativeLayout)favsPage.findViewById(R.id.list_rl);
        // -1 keeps the background defined in the inflated layout.
        if(pageStyleId != -1) {
            listRl.setBackgroundResource(pageStyleId);
        }
        RelativeLayout buttons = (RelativeLayout)favsPage.findViewById(R.id.bottom_buttons_rl);
        if(pageButtonsStyleId != -1) {
            buttons.setBackgroundResource(pageButtonsStyleId);
        }
        // Favorites is added first and history second, so they are at indexes 0 and 1. With two
        // pages, showNext and showPrevious both switch to the other page.
        flipper.addView(favsPage, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        // Create history page
        historyPage = (RelativeLayout)inflater.inflate(R.layout.favs_history_body_rl, null);
        // Both pages come from the same layout and share ids, so each lookup must be scoped to its
        // own page.
        listRl = (RelativeLayout)historyPage.findViewById(R.id.list_rl);
        if(pageStyleId != -1) {
            listRl.setBackgroundResource(pageStyleId);
        }
        buttons = (RelativeLayout)historyPage.findViewById(R.id.bottom_buttons_rl);
        if(pageButtonsStyleId != -1) {
            buttons.setBackgroundResource(pageButtonsStyleId);
        }
        flipper.addView(historyPage, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        RelativeLayout topRl = (RelativeLayout)inflater.inflate(R.layout.favs_history_rl, null);
        
        FrameLayout fl = (FrameLayout)topRl.findViewById(R.id.favs_and_history_header_fl);
        fl.addView(header, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        fl = (FrameLayout)topRl.findViewById(R.id.favs_and_history_fl);
        fl.addView(flipper, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        // Whatever the host held before is replaced by this panel.
        rl.removeAllViews();
        rl.addView(topRl);
    }

    /**
     * Set up the history table
     *
     * @param lv the history list view
     * @param adapter the adapter to bind
     * @param syncHandler handler to call when the adapter is updated.
     * @param flingLeft if true, set up flingLeft, else flingRight
     */
    private void bindHistory(final UBActivity a, ListView lv, final HistoryAdapter adapter,
            Handler syncHandler, boolean flingLeft)
    {
        // Get the record click handler out of the handler map if the
        // calling class provided one.
        final Handler recClickHandler = (Handler)handlers.get(HandlerKey.rec_click);
        
        // Set the adapter for when the data set changes
        lv.setAdapter(adapter);

        // Set up the item click listener
        lv.setOnItemClickListener(new HistoryItemClickListener(this,
                adapter, recClickHandler, a, syncHandler));
        
        // flingLeft is true for the favorites list, which switches to history on a right-to-left
        // fling.
        setupGestures(a, lv, flingLeft);
    }
    
    /**
     * Set up the favorites table
     *
     * @param lv the favorites list view
     * @param adapter the adapter to bind
     * @param syncHandler handler to call when the adapter is updated.
     * @param flingLeft if true, set up flingLeft, else flingRight
     */
    private void bindFavs(final UBActivity a, ListView lv, final FavoritesAdapter adapter,
            Handler syncHandler, boolean flingLeft)
    {
        // Get the record and medline click handlers out of the handler map if the
        // calling class provided them.
        final Handler recClickHandler = (Handler)handlers.get(HandlerKey.rec_click);
        final Handler medlineClickHandler = (Handler)handlers.get(HandlerKey.medline_click);
        
        // Set the adapter for when the data set changes
        lv.setAdapter(adapter);

        // Set up the item click listener
        lv.setOnItemClickListener(new FavsItemClickListener(this,
                adapter, recClickHandler, medlineClickHandler));
        
        // Set up the item long click listener
        lv.setOnItemLongClickListener(new FavsItemLongClickListener(this));
        
        setupGestures(a, lv, flingLeft);
    }

    /**
     * Set up the common gestures.
     *
     * @param a the activity
     * @param lv the list view
     * @param flingLeft if true, set up flingLeft, else flingRight
     */
    private void setupGestures(final UBActivity a, ListView lv, boolean flingLeft)
    {
        DisplayMetrics dm = UBActivity.getDisplayMetrics(a);
        
        // Set up the gesture handler
        final int SWIPE_MAX_OFF_PATH = 2 * dm.densityDpi;
        // On a phone this is a quarter of the screen width, for example 480 gives 120 pixels. On a
        // tablet it is a quarter of 1.9357 inches, about 77 pixels at 160 dpi.
        final int SWIPE_MIN_DISTANCE = getSwipeWidth(a) / 4;
        // The limits are in pixels derived from inches: 2 inches of vertical drift and 2 inches
        // per second. At 160 dpi both are 320.
        final int SWIPE_THRESHOLD_VELOCITY = 2 * dm.densityDpi;
        FlingListener flingListener = new FlingListener(this, SWIPE_MAX_OFF_PATH,
                flingLeft, SWIPE_MIN_DISTANCE, SWIPE_THRESHOLD_VELOCITY);

        // One detector per list, each with its own direction.
        final GestureDetector gs = new GestureDetector(flingListener);
        lv.setOnTouchListener(new TapTouchListener(this, gs));
    }
    
    /**
     * Create a touch listener for the tabs (favorites and history) that
     * changes the text color when the user touches the tab.
     *
     * @param syncHandler the handler to use when it's an onclick event.
     * @return the OnTouchListener
     */
    public static View.OnTouchListener createTapHighlighter(final Handler syncHandler)
    {
        return new TapHighlightListener(syncHandler);
    }

    /**
     * Get the width of the tab
     * 
     * @param a the activity
     */
    public static int getSwipeWidth(final UBActivity a)
    {
        DisplayMetrics dm = UBActivity.getDisplayMetrics(a);

        int maxWidth = dm.widthPixels;

        // A tablet uses a fixed physical width, 1.9357 inches, about 309 pixels at 160 dpi. A
        // phone uses the full screen width.
        return a.isTablet() ?  (int)(1.9357 * dm.densityDpi) : maxWidth;
    }

    /**
     * Set up the animations
     *
     * @param c the context
     */
    private void setUpAnimations(final Context c)
    {
        // Favorites sits on the left. Sliding left moves toward history and sliding right moves
        // back.
        if(slideForward) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(c, R.anim.slideleftin));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(c, R.anim.slideleftout));
        } else {
            flipper.setInAnimation(AnimationUtils.loadAnimation(c, R.anim.sliderightin));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(c, R.anim.sliderightout));
        }
    }

    /**
     * Refresh the favorites and history tables.
     *
     * @param a the activity
     * @param currentPage the foreground page
     * @param notifyDatasetChanged if true, reload the existing adapters
     */
    public void refresh(final UBActivity a, final Tab currentPage, boolean notifyDatasetChanged)
    {
        // Product code "CQfd" gets its own empty-favorites heading.
        String content = a.getString(AppProperties.getProductCode(a).equals("CQfd") ?
                R.string.no_favs_heading_cqfd : R.string.no_favs_heading_default);

        String content2 = a.getString(
                a.isTablet() ? R.string.no_favs_body_tab :
                    R.string.no_favs_body_nontab);

        String content3 = a.getString(R.string.no_history_heading);
        String content4 = a.getString(R.string.no_history_body);

        LinearLayout ll = (LinearLayout)favsPage.findViewById(R.id.no_content_ll);
        TextView tv = (TextView)favsPage.findViewById(R.id.no_content_heading_tv);

        TextView tv2 = (TextView)favsPage.findViewById(R.id.no_content_body_tv);

        // Check if any favorites have been set. If not, show instructions
        favsStore = new FavoritesRecords(a);
        // The instructions show only when the store is empty.
        ll.setVisibility(favsStore.size() > 0 ?
                View.GONE : View.VISIBLE);
        // fromHtml then toString keeps only the text, so the string resources may contain markup.
        tv.setText(Html.fromHtml(content).toString());
        tv2.setText(Html.fromHtml(content2).toString());

        // Check if any history has been set. If not, show instructions
        ll = (LinearLayout)historyPage.findViewById(R.id.no_content_ll);
        tv = (TextView)historyPage.findViewById(R.id.no_content_heading_tv);
        tv2 = (TextView)historyPage.findViewById(R.id.no_content_body_tv);

        historyStore = new HistoryRecords(a);
        ll.setVisibility(historyStore.size() > 0 ?
                View.GONE : View.VISIBLE);
        tv.setText(Html.fromHtml(content3).toString());
        tv2.setText(Html.fromHtml(content4).toString());

        // Adapters are rebuilt on the first call or when not asked to notify. Otherwise the
        // existing ones reload in place.
        if(!notifyDatasetChanged || favsAdapter == null) {
            ListView lv = (ListView)favsPage.findViewById(R.id.records_lv);
            ListView historyLv = (ListView)historyPage.findViewById(R.id.records_lv);

            favsAdapter = new FavoritesAdapter(a, favsStore);
            historyAdapter = new HistoryAdapter(a, historyStore);

            // Handler that clears the history selection
            Handler syncHandler = new Handler(new RefreshHistoryCallback(this));

            bindFavs(a, lv, favsAdapter, syncHandler, true);

            // Handler that refreshes the favorites list
            syncHandler = new Handler(new RefreshFavsCallback(this));

            bindHistory(a, historyLv, historyAdapter, syncHandler, false);

            setUpAnimations(a);
        } else {
            favsAdapter.reload();
            favsAdapter.notifyDataSetInvalidated();
            historyAdapter.reload();
            historyAdapter.notifyDataSetInvalidated();
        }

        // A null page leaves the header on its current selection.
        if(currentPage != null && currentPage == Tab.history) {
            header.selectHistory();
        }
    }

    /**
     * Show the previous page relative to the current one
     *
     * @param a the context
     */
    public void showPreviousPage(final Context a)
    {
        // The flip runs with the animations set before it. Setting them afterwards prepares the
        // return flip in the other direction.
        flipper.showPrevious();
        slideForward = true;
        setUpAnimations(a);
    }

    /**
     * Show the next page relative to the current one
     *
     * @param a the context
     */
    public void showNextPage(final Context a)
    {
        flipper.showNext();
        slideForward = false;
        setUpAnimations(a);
    }
    
    /**
     * Resize the favorites and history tabs to the swipe width.
     * 
     * @param a the activity
     */
    public void resizeTabs(final UBActivity a) {
        header.setContentWidth(getSwipeWidth(a));
    }
}
