/*
 * Handler that, on any message, asks its weekly ad pane to show content for the current store.
 */
package com.elvivik.android.navigation;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/* package */ class CategoryContentHandler extends Handler {

    /**
     * Held weakly so a queued message does not keep the pane alive. If the pane is gone, the
     * message is ignored.
     */
    private final WeakReference<WeeklyAdNavigationPane> mCategoryNav;

    public CategoryContentHandler(WeeklyAdNavigationPane categoryNav) {
        mCategoryNav = new WeakReference<WeeklyAdNavigationPane>(categoryNav);
    }

    @Override
    public void handleMessage(Message msg) {
        WeeklyAdNavigationPane nav = mCategoryNav.get();

        if (nav != null) {
            nav.showContentForCurrentStore();
        }
    }
}
