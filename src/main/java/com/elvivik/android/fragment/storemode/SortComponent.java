/*
 * Builds a sort spinner header from a SortSource's options and starts that source's loader when
 * the selection changes, sending results to the given TrendingReportListener. Each selection,
 * automatic or not, is first reported to the SortOptionSelectedListener. initComponentView must
 * run before the view methods act; onDestroyView drops the views but keeps the component for the
 * next view.
 */
package com.elvivik.android.fragment.storemode;

import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.AdapterView;

import com.elvivik.android.loaders.wis.TrendingReportListener;

public class SortComponent {
    final TrendingReportListener mLoaderListener;
    SortSource mSortableOptions;
    private final AdapterView.OnItemSelectedListener mListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parentView, final View view, final int position, final long id) {
            handleSortOptionSelectedCallback(position);

            // The first selection is not made by the user and does not reload;
            // later ones reload only when the selection changes.
            if (!mSelectionNotByUser && (mSortSelection != position)) {
                // Example: with the last load at position 0, picking 2 stores 2 and loads option
                // 2; picking 2 again loads nothing.
                mSortSelection = position;

                final SortOption option = mViews.adapter.getItem(position);
                mSortableOptions.initLoader(mFragment.getLoaderManager(), option, mLoaderListener);
            } else {
                mSelectionNotByUser = false;
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            // No OP
        }
    };
    SortComponentViews mViews;
    /**
     * Position of the last option that started a load; it outlives onDestroyView, so a rebuilt
     * spinner is restored to it.
     */
    int mSortSelection = 0;
    /**
     * True until the first selection callback arrives and never set back to true, so only the
     * first spinner skips a load this way.
     */
    boolean mSelectionNotByUser = true;
    final Fragment mFragment;
    private final SortOptionSelectedListener mSortOptionSelectedListener;

    public SortComponent(final Fragment fragment, final TrendingReportListener loaderListener, final SortOptionSelectedListener sortOptionSelectedListener) {
        mFragment = fragment;
        mLoaderListener = loaderListener;
        mSortOptionSelectedListener = sortOptionSelectedListener;
    }

    /**
     * Looks the option up in the source's list rather than the adapter; both hold the same options
     * in the same order.
     */
    protected void handleSortOptionSelectedCallback(final int position) {
        // if no listener or data is set, abort mission!
        if ((mSortOptionSelectedListener != null) && (mSortableOptions != null) && (mSortableOptions.getSortOptions() != null)) {
            mSortOptionSelectedListener.onSortOptionSelected(mSortableOptions.getSortOptions().get(position));
        }
    }

    public void forceReload(final LoaderManager loaderManager) {
        if (mSortableOptions != null) {
            final SortOption selectedOption = mViews.adapter.getItem(mViews.sortSpinner.getSelectedItemPosition());
            mSortableOptions.initLoader(loaderManager, selectedOption, mLoaderListener);
        }
    }

    public void setResultsTitleHidden(final boolean hidden) {
        if (mViews != null) {
            mViews.boldHeaderText.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void onStop() {
        if (mViews != null) {
            mViews.sortSpinner.onDetachedFromWindow();
        }
    }

    public void onDestroyView() {
        // The view methods check for null, so they do nothing until initComponentView runs again.
        mViews = null;
    }

    public void setTitle(final int resId) {
        if (mViews != null) {
            mViews.subtitle.setText(resId);
        }
    }

    public View initComponentView(final View view, final SortSource sortableOptions) {
        mSortableOptions = sortableOptions;
        mViews = new SortComponentViews(this, view);
        mViews.sortSpinner.setOnItemSelectedListener(mListener);

        mViews.adapter = new SortSpinnerAdapter(mFragment.getActivity());

        for (final SortOption option : mSortableOptions.getSortOptions()) {
            mViews.adapter.add(option);
        }
        mViews.sortSpinner.setAdapter(mViews.adapter);
        // Since mSortSelection already equals this position, a selection callback for it triggers
        // no reload.
        restoreSavedSelection(mSortSelection);
        return view;
    }

    private void restoreSavedSelection(final int selection) {
        // Position 0 is the spinner's default, so only 1 to size-1 are applied; with 3 options, 2
        // is set and 5 is ignored.
        if ((selection > 0) && (selection < mSortableOptions.getSortOptions().size())) {
            mViews.sortSpinner.setSelection(selection);
        }
    }
}
