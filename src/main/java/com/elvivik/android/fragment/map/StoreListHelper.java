/*
 * Manages the store list pane inside a stores screen. Visibility changes and store selection are
 * delegated to a StoresFragmentHost. init must run before any other view method, because it looks
 * up the views they touch. destroy drops those references. A clicked row's index and top offset
 * are kept, and a posted runnable scrolls back to them, so the list position survives view
 * recreation. showStoresOrError installs a fresh adapter and shows either the list or an error
 * panel.
 */
package com.elvivik.android.fragment.map;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.adapters.BaseListAdapter;
import com.elvivik.android.adapters.StoreListAdapter;
import com.elvivik.android.adapters.StoreListAdapter2;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Also acts as the list's item click listener. It registers itself whenever results are shown.
 */
class StoreListHelper implements AdapterView.OnItemClickListener {
    protected ListView mList;
    final StoresFragmentHost mStoresFragment;

    private View mListHost;
    private View mHeaderProgressBar;
    private View mListProgressContainer;
    protected View mListErrorContainer;
    private View mListContainer;
    private BaseListAdapter<TargetLocation> mAdapter;

    /**
     * mIndex and mTop hold the clicked row's position and its pixel offset from the list top.
     * mSelectRunnable replays them, and reset zeroes them.
     */
    protected int mIndex;
    protected int mTop;
    /**
     * Runs after layout because it is posted to the list. The null check covers a post that fires
     * after destroy has cleared mList.
     */
    private final Runnable mSelectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mList != null) {
                mList.setSelectionFromTop(mIndex, mTop);
            }
        }
    };

    public StoreListHelper(final StoresFragmentHost storesFragment) {
        mStoresFragment = storesFragment;
    }

    void init(final View layout) {
        // Get a reference to the header views
        mListHost = layout.findViewById(R.id.listviewHost);
        mHeaderProgressBar = layout.findViewById(R.id.storesProgressBar);

        // Listview specific views that need to be retrieved only once
        final View listHostView = mListHost;
        // The three containers are looked up inside the list host. The ListView itself is looked
        // up from the whole layout.
        mListProgressContainer = listHostView.findViewById(R.id.progressContainer);
        mListErrorContainer = listHostView.findViewById(R.id.errorContainer);
        mListContainer = listHostView.findViewById(R.id.listContainer);
        mList = (ListView) layout.findViewById(R.id.list);
        // Posting restores the saved scroll position once the list has been laid out. With the
        // values from reset, this scrolls to the top.
        mList.post(mSelectRunnable);

        // show progress indicator for list
        mStoresFragment.showContainer(mListProgressContainer, false, false);
    }

    /**
     * Forgets the adapter and the saved position, so the next init starts at the first row.
     */
    void reset() {
        mAdapter = null;
        mIndex = 0;
        mTop = 0;
    }

    /**
     * Unhooks the listener and any pending scroll restore before dropping the views. Any view
     * method called after this fails until init runs again.
     */
    void destroy() {
        mList.setOnItemClickListener(null);
        mList.removeCallbacks(mSelectRunnable);
        mList = null;
        mListContainer = null;
        mListErrorContainer = null;
        mListHost = null;
        mListProgressContainer = null;
        mHeaderProgressBar = null;
    }

    void showHost(final boolean animate) {
        // Animation depends on both the overlay resource flag and the caller's request. Visibility
        // is set either way.
        if (mStoresFragment.getResources().getBoolean(R.bool.stores_list_filter_overlay) && animate) {
            mListHost.startAnimation(AnimationHelper.loadAnimation(mStoresFragment.getActivity(),
                    R.anim.slide_top_to_bottom));
        }
        mListHost.setVisibility(View.VISIBLE);
    }

    void hideHost(final boolean animate) {
        if (mStoresFragment.getResources().getBoolean(R.bool.stores_list_filter_overlay) && animate) {
            mListHost.startAnimation(AnimationHelper.loadAnimation(mStoresFragment.getActivity(),
                    R.anim.slide_bottom_to_top));
        }
        mListHost.setVisibility(View.GONE);
    }

    boolean isHostVisible() {
        return (mListHost.getVisibility() == View.VISIBLE);
    }

    void showProgress() {
        mHeaderProgressBar.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        mHeaderProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows exactly one of the error and list containers and hides the other, with the same
     * animate flag for both. The progress container is not touched here.
     */
    private void showContainer(final int which, final boolean animate) {
        mStoresFragment.showContainer(mListErrorContainer, which == R.id.errorContainer, animate);
        mStoresFragment.showContainer(mListContainer, which == R.id.listContainer, animate);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        // The clicked row's position and top edge are stored so mSelectRunnable can put the row
        // back at the same offset when the view is rebuilt.
        mIndex = position;
        mTop = view.getTop();
        // The item comes from the adapter attached to the clicked list. A null entry is ignored,
        // not sent to the host.
        final TargetLocation loc = (TargetLocation) parent.getAdapter().getItem(position);
        if (loc != null) {
            mStoresFragment.showStoreDetails(loc);
        }
    }

    /**
     * Sets the error message, switches to the error container and reveals the image inside it.
     */
    void showError(final String text, final boolean animate) {
        final TextView errorText = (TextView) mListErrorContainer.findViewById(R.id.error);
        errorText.setText(text);
        showContainer(R.id.errorContainer, animate);
        mListErrorContainer.findViewById(R.id.woofImage).setVisibility(View.VISIBLE);
    }

    void showStoresOrError(final List<TargetLocation> locations, final String errorText, final boolean simpleList) {
        // A new adapter replaces the old one on every call. An empty list still gets an adapter
        // before the error is shown, without animation.
        mAdapter = getListAdapter(locations, simpleList);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        if (locations.isEmpty()) {
            showError(errorText, false);
        }
        else {
            showContainer(R.id.listContainer, true);
        }
    }

    private BaseListAdapter<TargetLocation> getListAdapter(final List<TargetLocation> locations, final boolean simpleList) {
        // simpleList true selects StoreListAdapter, and false selects StoreListAdapter2. Both use
        // the host activity.
        return (simpleList) ? new StoreListAdapter(mStoresFragment.getActivity(), locations)
                : new StoreListAdapter2(mStoresFragment.getActivity(), locations);
    }

}
