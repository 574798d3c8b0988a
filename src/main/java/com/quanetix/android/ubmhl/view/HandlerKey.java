package com.quanetix.android.ubmhl.view;

/**
 * The keys for the handler map.
 *
 */
public enum HandlerKey
{
    /** Key used to get the record click handler. */
    rec_click,
    /** The key used to get the view all click handler. */
    view_all,
    /** The key used to get the favorites popup dialog handler. */
    fav_popup_dialog,
    /** The clear favorites handler. */
    clear_favs,
    /** The clear history handler. */
    clear_history,
    /** The exit handler. */
    exit,
    /**
     * Key for the handler that receives medline items tapped in favorites.
     */
    medline_click
}
