package com.elvivik.android.wis;

/**
 * Simple observation contract to notify listeners when the Whats In Store drawer has opened and closed.
 */
public interface DrawerObserver {
    /**
     * Called when the Whats In Store drawer has opened.
     */
    void onDrawerOpen();

    /**
     * Called when the Whats In Store drawer has closed.
     */
    void onDrawerClose();
}
