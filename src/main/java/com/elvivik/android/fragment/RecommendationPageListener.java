/*
 * Opens the product page for a tapped recommendation image, passing along the tracking parcel
 * taken from the controller's arguments.
 */
package com.elvivik.android.fragment;

import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.view.ImagePageListener;

import java.util.List;

class RecommendationPageListener implements ImagePageListener {
    final ProductRecommendationsController2 controller;
    final List recommendations;

    RecommendationPageListener(
            ProductRecommendationsController2 productRecommendationsController2, List recsList) {
        this.controller = productRecommendationsController2;
        this.recommendations = recsList;
    }

    @Override
    public void onPagePositionChanged(int pagePosition) {
        // We don't need this.

    }

    @Override
    public void onItemInPageClicked(int positionClicked, String itemId) {
        // Bundle.get returns null when the key is absent, and that null is then passed to the
        // builder.
        TrackProductParcel trackingParcel = (TrackProductParcel) controller.mArguments.get("trackingData");

        // The list holds only recommendations that produced an image, so positionClicked lines up
        // with the pager's items. The product opened is the recommendation's id, used as the TCIN.
        ProductRecommendation clickedRecommendation = (ProductRecommendation) recommendations.get(positionClicked);
        String tcin = clickedRecommendation.getId();

        ProductFragmentBuilder fragmentBuilder = new ProductFragmentBuilder(tcin, trackingParcel);

        controller.mNavListener.showFragment(fragmentBuilder);
        controller.mNavListener.showContentPane(true);

    }

}
