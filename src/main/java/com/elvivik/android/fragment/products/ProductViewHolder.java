/*
 * Looks up the product page views once from a root view and keeps them in public fields so callers
 * can avoid repeated findViewById calls. The holder starts the page in its loading state, with the
 * loader visible, and callers change visibility afterwards.
 */
package com.elvivik.android.fragment.products;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvivik.ui.R;

class ProductViewHolder {
    public TextView title;
    public TextView listPrice;
    public TextView regularPrice;
    public TextView channel;
    public TextView saleEyebrow;
    public TextView cartwheelEyebrow;
    public Button launchCartwheel;
    public View specialOffersContainer;
    public View itemDetailsContainer;
    public View content;

    public View loader;

    public View errorContainer;
    public TextView errorView;


    /**
     * Every id must exist in the given view; a missing id leaves its field null, and for the
     * loader the setVisibility call below throws.
     */
    public ProductViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.pdp_product_title);
        listPrice = (TextView) view.findViewById(R.id
                .pdp_list_price);
        regularPrice = (TextView) view.findViewById(R.id
                .pdp_regular_store_price);
        channel = (TextView) view.findViewById(R.id.pdp_channel);
        saleEyebrow = (TextView) view.findViewById(R.id.pdp_eyebrow);
        cartwheelEyebrow = (TextView) view.findViewById(R.id.pdp_cartwheel_eyebrow);
        launchCartwheel = (Button) view.findViewById(R.id.pdp_see_cartwheel_offer);
        specialOffersContainer = view.findViewById(R.id.pdp_special_offer_deals_linear);
        itemDetailsContainer = view.findViewById(R.id.pdpItemDetailsContainer);
        content = view.findViewById(R.id.pdp_content);

        loader = view.findViewById(R.id.pageLoadingContainer);
        // The loader is visible from construction, so content stays behind it until a caller hides
        // it.
        loader.setVisibility(View.VISIBLE);

        errorContainer = view.findViewById(R.id.errorContainer);
        errorView = (TextView) view.findViewById(R.id.error);

    }


}
