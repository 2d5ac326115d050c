/*
 * Defers showing the Black Friday ad page: BlackFridayNavigation posts one empty message to a new
 * instance once deals load, and handleMessage hands the stored deal list back to
 * showBlackFridayAdPage on a later pass of the looper.
 */
package com.elvivik.android.navigation;

import android.os.Handler;
import android.os.Message;

import com.elvivik.android.data.pointinside.PiBlackFridayDeal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class BlackFridayDealsHandler extends Handler {

    private final WeakReference<BlackFridayNavigation> mCategoryNav;
    private final List<PiBlackFridayDeal> mBlackFridayDeals;

    public BlackFridayDealsHandler(BlackFridayNavigation pCategoryNav, List<PiBlackFridayDeal> blackFridayDeals) {
        mCategoryNav = new WeakReference<BlackFridayNavigation>(pCategoryNav);
        mBlackFridayDeals = blackFridayDeals;
    }

    @Override
    public void handleMessage(Message msg) {
        // The weak reference yields null once the navigation has been collected, and the message
        // is then dropped without showing anything.
        BlackFridayNavigation categoryNav = mCategoryNav.get();
        if (categoryNav != null) {
            categoryNav.showBlackFridayAdPage((ArrayList<PiBlackFridayDeal>) mBlackFridayDeals);
        }
    }
}
