package com.elvivik.android.fragment.storemode;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;

/**
 * Runnable for displaying the weekly ad detail.
 */
final class ShowWeeklyAdDetailTask implements Runnable {

    /** Product detail data from weekly ad service call. */
    private final AKQAProductDetailData mDetail;

    /** Outer (enclosing) instance. */
    final WisCarouselFragment2 fragment;

    /**
     * Initialize instance member(s).
     *
     * @param theFragment Fragment that shows the detail.
     * @param theDetail Product detail data from weekly ad service call.
     */
    public ShowWeeklyAdDetailTask(final WisCarouselFragment2 theFragment, final AKQAProductDetailData theDetail) {
        // Holds the fragment until the task runs.
        fragment = theFragment;
        mDetail = theDetail;
    }

    @Override
    public void run() {
        // Runs after a handler post. showWeeklyAdDetail needs the fragment attached, since it
        // calls getString and uses mNavigation.
        fragment.showWeeklyAdDetail(mDetail);
    }

}
