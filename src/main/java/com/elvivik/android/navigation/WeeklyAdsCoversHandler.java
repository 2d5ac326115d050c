/*
 * Handler that, on any message, asks the weekly ad pane to show covers for the store promotions
 * data it was built with.
 */
package com.elvivik.android.navigation;

import android.os.Handler;
import android.os.Message;

import com.elvivik.android.data.weeklyad.AKQAAggregateStoreListPromotionsData;

import java.lang.ref.WeakReference;

/* package */ class WeeklyAdsCoversHandler extends Handler {

    private final WeakReference<WeeklyAdNavigationPane> mCategoryNav;
    /**
     * Held strongly, unlike the pane, so the promotions data stays reachable for as long as the
     * handler is.
     */
    private final AKQAAggregateStoreListPromotionsData mStorePromotions;

    public WeeklyAdsCoversHandler(WeeklyAdNavigationPane categoryNav, AKQAAggregateStoreListPromotionsData storePromotions) {
        mCategoryNav = new WeakReference<WeeklyAdNavigationPane>(categoryNav);
        mStorePromotions = storePromotions;
    }

    @Override
    public void handleMessage(Message msg) {
        WeeklyAdNavigationPane nav = mCategoryNav.get();

        if (nav != null) {
            nav.showWeeklyAdsCovers(mStorePromotions);
        }
    }
}
