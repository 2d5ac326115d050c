/*
 * Defines the single callback through which a pager movement is reported, along with whether the
 * next button points to a new page.
 */
package com.elvivik.android.fragment.weeklyad;

public interface PagerMoveListener {
	public void onPagerMove(boolean nextButtonLinksToNewPage);
}
