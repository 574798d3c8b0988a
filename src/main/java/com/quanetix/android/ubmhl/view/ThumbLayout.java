package com.quanetix.android.ubmhl.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * This view provides a layout with an oval piece that can be pressed to slide up a
 * portion of the screen.
 *
 */
public class ThumbLayout extends RelativeLayout
{
    /** The LinearLayout with the content. */
    private LinearLayout contentLayout;
    /** The LayoutParams for the content of the top layer. */
    private RelativeLayout.LayoutParams contentParams;
    /** Keep track of whether the top layer is expanded or not. */
    boolean expanded = true;
    /** Don't update the content layout height while a sliding animation is in progress. */
    boolean layoutFrozen = false;
    /** The animation duration. */
    private int duration = 300;
    /** The content height, in inches. */
    private float contentHeightInches = -1;
    private ImageView thumbImage;

    /**
     * Create the thumb layout
     *
     * @param context the context
     */
    public ThumbLayout(Context context)
    {
        // Both constructors build the same view tree, so code added here must also go in the other
        // one.
        super(context);

        initViews(context);
    }

    /**
     * Create the thumb layout
     *
     * @param context the context
     * @param attrs the attributes
     */
    public ThumbLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews(context);
    }

    /**
     * Set up all the views
     *
     * @param context the context
     */
    private void initViews(Context context)
    {
        Resources res = context.getResources();
        // densityDpi is pixels per inch, so sizes below are in inches. At 240 dpi the thumb is 120
        // x 60 pixels.
        int dpi = res.getDisplayMetrics().densityDpi;

        // Full-size background layer
        RelativeLayout topRl = new RelativeLayout(context);
        // Added first so it draws under the content layer, and touches on the content layer reach
        // that layer first.
        addView(topRl, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        topRl.setOnTouchListener(new ThumbTouchListener(this));

        this.contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ScaleType.FIT_XY);
        // The thumb is half an inch wide and a quarter inch tall.
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams((int)(dpi*.5f), (int)(dpi*.25f));
        thumbParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The thumb is always child 0 of contentLayout. setContentView relies on this to keep it.
        contentLayout.addView(thumbImage, thumbParams);

		this.contentParams =
			new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom, so a negative bottom margin in dispatchDraw pushes the content
		// below the edge.
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
        addView(contentLayout, contentParams);
        thumbImage.setOnTouchListener(new ThumbPressListener(this));
    }
    
    /**
     * Height of the content below the thumb, in pixels. Unset means half an inch in landscape and
     * one inch otherwise. At 160 dpi in portrait that is 160 pixels.
     */
    private int getContentLayoutHeight() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        // If inches haven't been set, default to half inch if landscape 
        return contentHeightInches == -1 ? (int)(
                (metrics.widthPixels > metrics.heightPixels ? .5f : 1) * dpi) : (int)(contentHeightInches*dpi);
    }

    /**
     * Animate the content area up or down.
     */
    final void animateContent()
    {
        // animate the content area up or down depending on its position
        TranslateAnimation animation =
                new TranslateAnimation(0, 0, 0, expanded ? getContentLayoutHeight() : -getContentLayoutHeight());
        // Collapsing moves the content down by its height. Expanding moves it up by the same
        // amount.
        animation.setDuration(duration);
        animation.setAnimationListener(new ThumbAnimationListener(this));
        contentLayout.startAnimation(animation);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Collapsed means the margin is minus the content height, so only the thumb stays on
        // screen. At 160 dpi in portrait the margin is -160.
        if(!layoutFrozen) {
            contentParams.bottomMargin = expanded ? 0 : -getContentLayoutHeight();
            contentLayout.setLayoutParams(contentParams);
        }
        super.dispatchDraw(canvas);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }
    
    /**
     * Stored as inches; getContentLayoutHeight converts it with the current density.
     */
    public void setContentHeightInInches(int inches) {
        this.contentHeightInches = inches;
    }
    
    /**
     * Replace the content below the thumb image.
     *
     * @param view the view
     */
    public void setContentView(View view) {
        // Removes every child except the thumb at index 0.
        while(contentLayout.getChildCount() > 1) {
            contentLayout.removeViewAt(contentLayout.getChildCount()-1);
        }
        view.setOnTouchListener(new ConsumeTouchListener(this));
        // The height is fixed when the view is added. Later changes to the content height don't
        // resize it.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, getContentLayoutHeight());
        contentLayout.addView(view, viewParams);
        
    }
    public void setThumbImage(int resourceId) {
        thumbImage.setImageResource(resourceId);
    }
}
