/*
 * Builds a horizontal row of equal-width text tabs from a list of names and keeps one of them
 * styled as selected. A tap on a tab styles that tab, then tells the host activity the position.
 * As the pager's page change listener, this fragment also restyles the matching tab on each page
 * selection, without telling the host. Tab positions are list positions, so they must line up with
 * the pager's pages.
 */
package com.elvivik.android.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.util.TypeUtils;

import java.util.List;

/**
 * A row of tabs over a view pager. A tap on a tab is reported to the host activity, which must
 * implement {@link TabSelectionListener}; the pager's page changes mark the matching tab selected.
 */
public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_BACKGROUND = Color.rgb(0xCC, 0x00, 0x00);
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int NORMAL_BACKGROUND = Color.rgb(0xEE, 0xEE, 0xEE);
    private static final int NORMAL_TEXT = Color.rgb(0x33, 0x33, 0x33);

    private LinearLayout mTabContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The container is the whole view, and setupTabs needs it, so tabs can only be set up
        // between onCreateView and onDestroyView.
        mTabContainer = new LinearLayout(inflater.getContext());
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        return mTabContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabContainer = null;
    }

    /**
     * Replaces the tabs with one tab per name, in order; the first one starts selected.
     */
    public void setupTabs(final List<String> names) {
        mTabContainer.removeAllViews();
        // Twelve density-independent pixels, truncated to whole pixels: a density of 1.5 gives 18
        // and a density of 2.0 gives 24.
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final TextView tab = new TextView(mTabContainer.getContext());
            tab.setText(names.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setClickable(true);
            // A final copy of the index for the click listener to capture.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    selectTab(position);
                    // The host activity is looked up and type-checked at each tap rather than at
                    // setup.
                    TypeUtils.asRequiredType(getActivity(), TabSelectionListener.class).onTabSelected(position);
                }
            });
            // Width 0 with weight 1 shares the row equally among the tabs.
            mTabContainer.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // With an empty list there are no tabs and this selects nothing.
        selectTab(0);
    }

    private void selectTab(final int position) {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            final TextView tab = (TextView) mTabContainer.getChildAt(i);
            // A position outside the tabs leaves every tab unselected.
            final boolean selected = i == position;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : NORMAL_BACKGROUND);
            tab.setTextColor(selected ? SELECTED_TEXT : NORMAL_TEXT);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
