package com.quanetix.android.ubmhl.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This TextView handles setting its text color after the text has been set.
  */
public class TopTitleView extends TextView
{
    /**
     * Opaque dark gray, shown once the title has been laid out.
     */
    private static final int TITLE_COLOR = Color.argb(255, 0x56, 0x56, 0x56);
    private boolean hasTitle = false;
    private boolean titleAdjusted = false;
    
    /**
     * Create the view
     * 
     * @param context the context
     * @param attrs view attributes
     */
	public TopTitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Starts fully transparent so the text isn't seen before onSizeChanged has checked it for
		// wrapping.
		this.setTextColor(Color.TRANSPARENT);
	}

    /**
     * Create the view
     * 
     * @param context the context
     * @param attrs view attributes
     * @param defStyle the style
     */
    public TopTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setTextColor(Color.TRANSPARENT);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Runs at most once, and only after setTitle, on the first size change, or from setTitle
        // when the view is already sized. At that point the line count is known.
        if(!titleAdjusted && hasTitle) {
            titleAdjusted = true;
            // Turn back on text color
            this.setTextColor(TITLE_COLOR);
            
            // If the title wraps to two lines, make it smaller
            int lines = this.getLineCount();
            if(lines > 1) {
                float textSize = this.getTextSize();
                // Shrinks by 2 pixels once, for example from 18 to 16, even if it still wraps.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-2);
            }
        }
    }
    
    /**
     * Set the title text for this view
     *
     * @param title the title
     */
    public void setTitle(String title)
    {
        hasTitle = true;
        this.setText(title);
        // Already sized: a title that keeps the size brings no size change
        if(getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }
}
