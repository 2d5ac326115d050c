/*
 * Holds the deal page's non-map views, looked up once when DealDetailFragment inflates its layout,
 * before the adapter and map controllers are wired. The fragment's drawer callbacks and its error,
 * progress, product-count and valid-through helpers read these fields, and the fragment drops the
 * reference in onDestroyView.
 */
package com.elvivik.android.fragment.blackfriday;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.view.CustomSlider;
import com.elvivik.ui.R;

/**
 * Contains all of the immediate views used by {@link DealDetailFragment}.
 */
final class DealViews {

    /** top most fragment instance. */
    final DealDetailFragment fragment;

    public final ListView productListView;
    public LinearLayout progress;
    /**
     * The handle shows the product-count text and swaps between caret drawables as the drawer
     * opens or closes.
     */
    public Button sliderHandle;
    public CustomSlider slider;
    public TextView validThrough;
    public LinearLayout parentLayout;
    public View errorContainer;
    public View validThroughContainer;


    /**
     * Each cast assumes the layout's view type; a mismatch throws ClassCastException here, while
     * an absent id leaves that field null.
     */
    public DealViews(DealDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.parentLayout = (LinearLayout) view.findViewById(R.id.black_friday_deal_parent);
        this.progress = (LinearLayout) view.findViewById(R.id.pageLoadingContainer);
        this.errorContainer = view.findViewById(R.id.black_friday_deal_error_container);
        this.validThroughContainer = view.findViewById(R.id.validTroughContainer);
        this.validThrough = (TextView) view.findViewById(R.id.validThrough);
        this.sliderHandle = (Button) view.findViewById(R.id.black_friday_deal_sliding_handle);
        this.slider = (CustomSlider) view.findViewById(R.id.black_friday_deal_slider);
        this.productListView = (ListView) view.findViewById(R.id.black_friday_deal_products_list);
    }
}
