/*
 * Creates a product offers screen from three values: the product details, an optional cartwheel
 * offer and a tracking page type. newInstance stores them in the fragment's arguments bundle, and
 * onCreateView reads them back under the same keys. The parent class builds the view. This class
 * then fills that view's special offers layout, first with the product's promotions and then with
 * the cartwheel offer and tracking type.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.ui.R;

public class ProductOffersFragment extends SpecialOffersDetailsFragment {

    public static Fragment newInstance(ProductDetailData productDetailData,
                                       CartwheelItemDetails cartwheelOffer,
                                       String trackingPageType) {
        ProductOffersFragment fragment = new ProductOffersFragment();
        // Using the arguments bundle instead of fields means the framework can restore these
        // values when it recreates the fragment.
        fragment.setArguments(createBundle(productDetailData, cartwheelOffer, trackingPageType));
        return fragment;
    }

    private static Bundle createBundle(ProductDetailData productDetailData,
                                       CartwheelItemDetails cartwheelOffer,
                                       String trackingPageType) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView.
        bundle.putParcelable("productDetailObject", productDetailData);
        bundle.putParcelable("cartwheelDetailObject", cartwheelOffer);
        bundle.putString("trackingPageType", trackingPageType);
        return bundle;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // This assumes the fragment was built through newInstance; otherwise getArguments()
        // returns null and this line throws.
        final ProductDetailData productDetailData = getArguments().getParcelable("productDetailObject");
        final CartwheelItemDetails cartwheelOffer = getArguments().getParcelable("cartwheelDetailObject");
        final String trackingPageType = getArguments().getString("trackingPageType");

        // The parent's view must contain pdp_special_offers_linear as a LinearLayout, or the cast
        // and the calls below fail.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout specialOffersLayout = (LinearLayout) view.findViewById(R.id.pdp_special_offers_linear);
        showProductPromotions(inflater, specialOffersLayout, productDetailData);
        showCartwheelOffer(inflater, specialOffersLayout, cartwheelOffer, trackingPageType);

        return view;
    }
}
