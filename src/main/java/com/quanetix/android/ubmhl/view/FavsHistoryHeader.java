/*
 * Draws a two-tab header, favorites and history, with a marker drawable that slides under the
 * selected tab. Taps reach selectFavs or selectHistory through the click listeners. Each of these
 * restyles the icons and labels, posts MarkerAnimator on a Handler to start a timed slide, and
 * reports the choice to the selection handler. draw asks the animator for the current x on every
 * frame and keeps invalidating while it runs, which drives the animation.
 */
package com.quanetix.android.ubmhl.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.utility.AppProperties;

/*
 * Header with favorites and history selectors and an animated marker
 * under the selected one.
 */
public class FavsHistoryHeader extends RelativeLayout {
	
	public FavsHistoryHeader(UBActivity activity, LayoutInflater inflater,
			Handler selectionHandler, Handler superTabInitHandler, int headerBgResource) {
		super(activity);
		setWillNotDraw(false); // need to have the panel draw as well!
		this.selectionHandler = selectionHandler;
		ViewGroup contentLayout = (ViewGroup) inflater.inflate((activity.isTablet()) ? 
		        R.layout.favs_history_header_rl_tab : R.layout.favs_history_header_ll, null);
		contentLayout.setBackgroundResource(headerBgResource);
		// addView(view) so that the view can draw after setWillNotDraw(false)
		addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout favsLL = (LinearLayout) contentLayout.findViewById(R.id.favs_header_ll);
		favsIcon = (ImageView) favsLL.findViewById(R.id.favs_iv);
		favsLabel = (TextView) favsLL.findViewById(R.id.favs_tv);
		favsLabel.setText(AppProperties.getProductCode(activity).equals("CQfd") ?
		    R.string.favorites_cqfd : R.string.favorites_default);
		favsLL.setOnClickListener(new FavsClickListener(this));
		LinearLayout histLL = (LinearLayout) contentLayout.findViewById(R.id.history_header_ll);
		historyIcon = (ImageView) histLL.findViewById(R.id.history_iv);
		historyLabel = (TextView) histLL.findViewById(R.id.history_tv);
		histLL.setOnClickListener(new HistoryClickListener(this));
		animHandler = new Handler();
		Resources res = activity.getResources();
		markerDrawable = res.getDrawable(R.drawable.favs_history_marker);
		markerWidth = markerDrawable.getIntrinsicWidth();
		markerHeight = markerDrawable.getIntrinsicHeight();
		int wholeWidth = FavsHistoryPanel.getSwipeWidth(activity) - leftPadding - rightPadding;
		// On tablets the marker range is the swipe width less the paddings; on phones it is the
		// full display width in pixels.
		contentWidth = (activity.isTablet()) ? wholeWidth : UBActivity.getDisplayMetrics(activity).widthPixels;  
		markerX = getFavsMarkerX();
		marker = new MarkerAnimator(this, markerX);
		// Starts with favorites highlighted, matching favsSelected's initial true and the marker
		// placed by getFavsMarkerX.
		favsIcon.setImageResource(R.drawable.favs_highlighted);
		favsLabel.setTextColor(FavsHistoryPanel.BLUE_TEXT_COLOR);
		historyIcon.setImageResource(R.drawable.history_normal);
		historyLabel.setTextColor(FavsHistoryPanel.GRAY_TEXT_COLOR);
	}
	
	/**
	 * Centres the marker under the quarter point: with contentWidth 800 and markerWidth 40 this
	 * gives 0 + 200 - 20 = 180.
	 */
	private int getFavsMarkerX() {
		return leftPadding + ((contentWidth * 25) / 100) - (markerWidth / 2);
	}

	/**
	 * Centres the marker under the three-quarter point: with the same numbers, 600 - 20 = 580.
	 */
	private int getHistoryMarkerX() {
		return leftPadding + ((contentWidth * 75) / 100) - (markerWidth / 2);
	}
	
	/**
	 * Retargets the marker for a new width without posting the animator, so if no slide is running
	 * the next draw puts it there at once.
	 */
	public void setContentWidth(int cw) {
		contentWidth = cw;
		marker.animateTo(markerX, (favsSelected) ? getFavsMarkerX() : getHistoryMarkerX());
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Height is read once, on the first draw after layout, and the marker sits flush with the
		// bottom edge.
		if (viewHeight == -1) {
            viewHeight = getHeight();
            markerY = viewHeight - markerHeight;
		}
		// currentX also ends the animation once its time is up, so isRunning turns false and the
		// redraw loop stops.
		markerX = marker.currentX();
		markerDrawable.setBounds(markerX, markerY, markerX + markerWidth, markerY + markerHeight);
		markerDrawable.draw(canvas);
		if (marker.isRunning())
			invalidate();
	}
	
	public void selectFavs() {
		// Dropping any queued start keeps only one pending post; the slide begins from wherever
		// the marker was last drawn.
		animHandler.removeCallbacks(marker);
		marker.animateTo(markerX, getFavsMarkerX());
		animHandler.post(marker);
		favsIcon.setImageResource(R.drawable.favs_highlighted);
		favsLabel.setTextColor(FavsHistoryPanel.BLUE_TEXT_COLOR);
		historyIcon.setImageResource(R.drawable.history_normal);
		historyLabel.setTextColor(FavsHistoryPanel.GRAY_TEXT_COLOR);
		if (selectionHandler != null) {
			Message msg = new Message();
			// arg1 is 1 for favorites and 2 for history; the flag is updated only after the
			// message is queued.
			msg.arg1 = 1;
			selectionHandler.sendMessage(msg);
		}
		favsSelected = true;
	}

	public void selectHistory() {
		animHandler.removeCallbacks(marker);
		marker.animateTo(markerX, getHistoryMarkerX());
		animHandler.post(marker);
		favsIcon.setImageResource(R.drawable.favs_normal);
		favsLabel.setTextColor(FavsHistoryPanel.GRAY_TEXT_COLOR);
		historyIcon.setImageResource(R.drawable.history_highlighted);
		historyLabel.setTextColor(FavsHistoryPanel.BLUE_TEXT_COLOR);
		if (selectionHandler != null) {
			Message msg = new Message();
			msg.arg1 = 2;
			selectionHandler.sendMessage(msg);
		}
		favsSelected = false;
	}

	private Handler selectionHandler;
	/**
	 * Package-visible so the tab click listeners can skip taps on the tab already selected.
	 */
	boolean favsSelected = true;
	private MarkerAnimator marker = null;
	/**
	 * Both stay 0 in this class, so markers are positioned from the left edge.
	 */
	private int leftPadding = 0, rightPadding = 0;
	private ImageView favsIcon, historyIcon;
	private TextView favsLabel, historyLabel;
	private Handler animHandler;
	private Drawable markerDrawable;
	private int markerX, markerY, markerWidth, markerHeight;
	private int viewHeight = -1;
	private int contentWidth;
}
