/*
 * Opens the product page for a tapped recently viewed image, mapping the tapped position into the
 * TCIN list the controller actually displayed.
 */
package com.elvivik.android.fragment;

import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.view.ImagePageListener;

import java.util.ArrayList;

class RecentlyViewedPageListener implements ImagePageListener {
    final ProductRecommendationsController2 controller;
    final ArrayList viewedItems;

    RecentlyViewedPageListener(ProductRecommendationsController2 recommendationsController2, ArrayList recentlyViewed) {
        this.controller= recommendationsController2;
        this.viewedItems = recentlyViewed;
    }

    @Override
    public void onPagePositionChanged(int pagePosition) {
        // We don't need this.

    }

    @Override
    public void onItemInPageClicked(int positionClicked, String itemId) {
        // positionClicked indexes the shownTcins list passed in by the controller, which lines up
        // with the pager's images. toString yields the TCIN because that list holds strings.
        String itemIdToShow = viewedItems.get(positionClicked).toString();
        ProductFragmentBuilder fragmentBuilder = new ProductFragmentBuilder(itemIdToShow, null);

        // The product fragment is shown with no tracking parcel, and then the content pane is made
        // visible.
        controller.mNavListener.showFragment(fragmentBuilder);
        controller.mNavListener.showContentPane(true);

    }
}
