/*
 * Holds references to the views of the store-features layout, looked up once from the inflated
 * root. The fragment drops the whole holder in onDestroyView, so no reference outlives the view.
 */
package com.elvivik.android.fragment.onboarding;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvivik.android.view.PageIndicatorView;
import com.elvivik.ui.R;

final class OnboardingViews2 {
    public TextView storeName;
    public View featuresGroup;
    public View progress;
    public ViewPager featurePager;
    public PageIndicatorView pageIndicator;
    public Button continueButton;

    /**
     * Not set here; populateViews assigns it once a store is known and the pager is filled.
     */
    public StoreFeaturesAdapter adapter;

    public OnboardingViews2(View root) {
        storeName = (TextView) root.findViewById( R.id.store_name );
        featuresGroup = root.findViewById( R.id.features_group );
        featurePager = (ViewPager) root.findViewById( R.id.view_pager );
        pageIndicator = (PageIndicatorView) root.findViewById( R.id.page_indicator );
        progress = root.findViewById( R.id.progress );
        continueButton = (Button) root.findViewById( R.id.btn_continue );
    }
}
