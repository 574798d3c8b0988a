package com.quanetix.android.ubmhl.view;

import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.SyncActivity;
import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.category.CategoryManager;
import com.quanetix.android.ubmhl.content.ContentItem;
import com.quanetix.android.ubmhl.content.ContentProvider;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This is the About panel.
 *
 */
public class AboutView extends RelativeLayout
{
    int offset = 0;
    /**
     * Kept so that updateHeight can change the height of the inflated layout after it has been
     * added.
     */
    LayoutParams contentParams;
    
    /**
     * Create the About view. 
     * 
     * @param activity the activity
     * @param h the handler passed to the link client
     */
    public AboutView(final UBActivity activity, final Handler h)
    {
        super(activity);
        RelativeLayout rl = 
            (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.about_view_rl, null);
        // The width wraps its content, and only the height is computed.
        int height = computePanelHeight(activity);
        contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        addView(rl, contentParams);

        // The "m" check runs first, so it wins if both checks hold, and the suffix is empty if
        // neither does.
        String suffix = UBActivity.usesMSuffix(activity) ? "m" : UBActivity.usesASuffix(activity) ? "a" : ""; 

        TextView tv = (TextView)findViewById(R.id.about_text_app_name);
        tv.setText(activity.getString(R.string.app_name) + " " +
                activity.getString(R.string.build) +  " " + UBActivity.getBuildNumber(activity) + suffix);

        tv = (TextView)findViewById(R.id.about_text_copyright);
        tv.setText("\u00a9 2000-" + activity.getString(R.string.copyright_year) +
                " Acme Health Publishing  " + activity.getString(R.string.allrightsreserved));
        
        // Sync activities skip the content entries and the logo listener, which leaves the WebView
        // hidden.
        boolean sync = activity instanceof SyncActivity;

        ArrayList<String> allEntries = new ArrayList<String>();
    
        if (!sync) {    
            ArrayList<ContentItem> resources = new ArrayList<ContentItem>();
    
            // Fills resources with the items stored under "ABT", and each item's extra string
            // becomes one entry.
            ContentProvider.getInstance(activity).getItems(activity, "ABT", resources, false);
            for (ContentItem ci : resources) {
                allEntries.add(ci.getExtra());
            }
            CategoryManager.getInstance(activity).addEntries(activity,allEntries);
            
            Collections.sort(allEntries, new ArticleOrderComparator(this));
        }
        
        String text = "";
        for (int i = 0 ; i < allEntries.size();i++) {
            String entry = allEntries.get(i);
            // Entries go in as raw HTML, so any markup they carry, such as links, is kept.
            text += "<font color=\"white\" size=\"4\">" + entry + "</font><br>";
        }
        WebView wv = (WebView)rl.findViewById(R.id.about_text_abt_resource);
        
        // Empty text, from a sync activity or no entries, uses GONE so the WebView takes no space.
        if (text.length() > 0) {
            wv.setVisibility(View.VISIBLE);
            wv.setWebViewClient(new AboutLinkClient(this, activity,h));
            // Fully transparent, so the panel behind shows through.
            wv.setBackgroundColor(Color.TRANSPARENT);
            // Each <a l="x"> becomes a link whose URL is "l:x", so a tap on it goes through the
            // web view client set above.
            wv.loadData("<head><meta http-equiv=\"Content-type\" content=\"text/html; charset=utf-8\"/>" +
    	             "<body link=\"white\">" + text.replace("<a l=\"", "<a href=\"l:") + "</body>","text/html","utf-8");
    	} else wv.setVisibility(View.GONE);
        
        ImageView iv=(ImageView)findViewById(R.id.about_top_logo);
        if(!sync) {
            iv.setOnClickListener(new LogoClickListener(this, activity));
	    }
        
        Button clearData = (Button)rl.findViewById(R.id.clear_data_b);
        clearData.setOnClickListener(new ClearDataClickListener(this, activity));
    }
    
    private int computePanelHeight(final UBActivity activity) {
        DisplayMetrics metrics = UBActivity.getDisplayMetrics(activity);
        // Phones get the height minus 100, so 800 gives 700. Landscape tablets get two thirds, at
        // least 300, so 800 gives 533 and 400 gives 300 instead of 266. Portrait tablets get half,
        // so 1280 gives 640.
        if(!activity.isTablet()) {
            return metrics.heightPixels - 100;
        } else {
            if(UBActivity.isLandscape(activity)) {
                // Two thirds of the height, at least 300 pixels
                return Math.max(300, (int)(metrics.heightPixels/1.5f));
            } else {
                return metrics.heightPixels/2;
            }
        }
    }
    
    /**
     * Update the height of the about panel.
     * 
     * @param activity the activity
     */
    public void updateHeight(final UBActivity activity) {
        // The stored params change, and a layout pass applies them.
        contentParams.height = computePanelHeight(activity);
        // contentParams is the object passed to addView, so its new height takes effect on the
        // next layout pass.
        requestLayout();
        invalidate();
    }

}
