/*
 * Page-indicator pager whose showDivider override always makes the inherited horizontal divider
 * visible, leaving other base behaviour unchanged.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CollectionViewPagerWithPageIndicator extends ViewPagerWithPageIndicator {

    public CollectionViewPagerWithPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDivider() {
        mHorizontalDivider.setVisibility(View.VISIBLE);
    }
}
