package com.elvivik.android.view;

/**
 * No-argument callback. DrawerClosedListener covers the opposite transition.
 */
public interface DrawerOpenedListener {
    /**
     * Called when the drawer has opened
     */
    public void onDrawerOpened();
}
