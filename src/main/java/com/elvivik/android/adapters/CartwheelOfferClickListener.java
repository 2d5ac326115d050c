/*
 * Click listener that showCartwheelOfferInfo attaches to the Cartwheel link, carrying the item
 * details and analytics page name that it passes to CartwheelLauncher on each click.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;

final class CartwheelOfferClickListener implements View.OnClickListener {
    final String trackingPageType;
    final CartwheelItemDetails cartwheelItemDetails;

    CartwheelOfferClickListener(
            final CartwheelItemDetails cartwheelItemDetails, String trackingPageType) {
        this.cartwheelItemDetails = cartwheelItemDetails;
        this.trackingPageType = trackingPageType;
    }

    @Override
    public void onClick(final View view) {
        // Uses the clicked view's context, so the listener keeps no Context of its own.
        CartwheelLauncher.showOfferInCartwheelAppOrLaunchPlayStore(view.getContext(),
            cartwheelItemDetails, trackingPageType);
    }
}
