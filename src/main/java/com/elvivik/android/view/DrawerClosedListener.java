package com.elvivik.android.view;

/**
 * No-argument callback. DrawerOpenedListener covers the opposite transition.
 */
public interface DrawerClosedListener {
    /**
     * Called when the drawer has closed
     */
    public void onDrawerClosed();
}
