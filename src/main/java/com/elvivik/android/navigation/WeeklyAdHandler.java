/*
 * Defers opening the Black Friday weekly ad page: a message posted to this handler later calls
 * showBlackFridayWeeklyAdPage with the slug and promotion code captured at construction.
 */
package com.elvivik.android.navigation;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeeklyAdHandler extends Handler {
    private final WeakReference<BlackFridayNavigation> mCategoryNav;
    private String mStoreSlug;
    private String mBlackFridayPromoionCode;

    public WeeklyAdHandler(BlackFridayNavigation pCategoryNav, String storeSlug, String blackFridayPromoionCode) {
        mCategoryNav = new WeakReference<BlackFridayNavigation>(pCategoryNav);
        mStoreSlug = storeSlug;
        mBlackFridayPromoionCode = blackFridayPromoionCode;
    }

    @Override
    public void handleMessage(Message msg) {
        // A collected navigation yields null, and the message then does nothing.
        BlackFridayNavigation categoryNav = mCategoryNav.get();
        if (categoryNav != null) {
            categoryNav.showBlackFridayWeeklyAdPage(mStoreSlug, mBlackFridayPromoionCode);
        }
    }
}
