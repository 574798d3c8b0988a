package com.quanetix.android.ubmhl.view;

/**
 * This enum defines the two tabs used on the favorites and history page.
 *
 */
public enum Tab
{
    /**
     * refresh acts only on history. Favorites is simply the page shown by default.
     */
    favorites,
    history
}
