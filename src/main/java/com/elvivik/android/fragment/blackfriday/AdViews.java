/*
 * Looks up the "valid through" container, its text and the deal ViewPager once per inflated ad
 * layout. The fragment builds a new instance in onCreateView and drops it in onDestroyView.
 */
package com.elvivik.android.fragment.blackfriday;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvivik.ui.R;

final class AdViews {

    final BlackFridayAdFragment fragment;

    public final View validThroughContainer;

    public final TextView validThrough;

    public final ViewPager dealPager;

    public AdViews(BlackFridayAdFragment fragment, View v) {
        this.fragment = fragment;

        validThroughContainer = v.findViewById(R.id.validTroughContainer);
        validThrough = (TextView) v.findViewById(R.id.validThrough);
        dealPager = (ViewPager) v.findViewById(R.id.carosuel_view_pager);
    }
}
