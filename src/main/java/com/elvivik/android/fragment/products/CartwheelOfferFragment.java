/*
 * Shows a single cartwheel offer inside the special-offers details panel that the parent class
 * inflates. newInstance packs the offer and a tracking page type into the fragment arguments.
 * onCreateView lets the parent build the view and wire its dismiss button, then reads both values
 * back and appends one offer row to the promotions container.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.ui.R;

public class CartwheelOfferFragment extends SpecialOffersDetailsFragment {

    private static final String CARTWHEEL_OFFER_ARG_kEY = "cartwheelDetailObject";
    private static final String TRACKING_PAGE_TYPE_KEY = "trackingPageType";

    public static Fragment newInstance(final CartwheelItemDetails cartwheelDetailObject,
            final String trackingPageType) {
        final Fragment fragment = new CartwheelOfferFragment();
        fragment.setArguments(createBundle(cartwheelDetailObject, trackingPageType));
        return fragment;
    }

    private static Bundle createBundle(CartwheelItemDetails cartwheelDetailObject, String trackingPageType) {
        final Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView; the offer lives in the arguments
        // bundle, which Android restores when the fragment is recreated.
        bundle.putParcelable(CARTWHEEL_OFFER_ARG_kEY, cartwheelDetailObject);
        bundle.putString(TRACKING_PAGE_TYPE_KEY, trackingPageType);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final LinearLayout promotionsView = (LinearLayout) view.findViewById(R.id.pdp_special_offers_linear);
        final CartwheelItemDetails cartwheelDetailObject = getArguments().getParcelable(CARTWHEEL_OFFER_ARG_kEY);
        final String trackingPageType = getArguments().getString(TRACKING_PAGE_TYPE_KEY);
        // A null offer adds no row, leaving the container as the parent built it.
        showCartwheelOffer(inflater, promotionsView, cartwheelDetailObject, trackingPageType);

        return view;
    }

}
