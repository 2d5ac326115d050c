/*
 * Handler that, on any message, asks the weekly ad pane to show the promotion pages for the store
 * slug and promo code fixed at construction.
 */
package com.elvivik.android.navigation;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/* package */
class WeeklyAdPromotionHandler extends Handler {

    /**
     * Weak so that a pending message does not retain the pane. Once the pane is collected, the
     * message does nothing.
     */
    private final WeakReference<WeeklyAdNavigationPane> mCategoryNav;
    private final String mStoreSlug;
    private final String mPromoCode;

    public WeeklyAdPromotionHandler(WeeklyAdNavigationPane categoryNav, String storeSlug, String promoCode) {
        mCategoryNav = new WeakReference<WeeklyAdNavigationPane>(categoryNav);
        mStoreSlug = storeSlug;
        mPromoCode = promoCode;
    }

    @Override
    public void handleMessage(Message msg) {
        WeeklyAdNavigationPane nav = mCategoryNav.get();
        if (nav != null) {
            nav.showWeeklyAdPromotionPages(mStoreSlug, mPromoCode);
        }
    }
}
