package com.elvivik.android.view;

/**
 * Told by a {@link PagerContainer} when its pager has moved to a page and when its scroll state
 * changes (one of the ViewPager.SCROLL_STATE_ values).
 */
public interface OnPageScrollListener {
    void onPageScrolled(int position);

    void onPageStateChanged(int state);
}
