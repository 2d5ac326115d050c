/*
 * Receives the recommendations loader's outcome and decides what the controller shows. On valid
 * data it styles the header text, then shows recently viewed items when RecentlyViewedCache holds
 * more than two; otherwise it shows the loaded recommendations. On null or invalid data, or on an
 * error, the section is hidden.
 */
package com.elvivik.android.fragment;

import android.widget.TextView;

import com.elvivik.android.activity.RecentlyViewedCache;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.products.RichRelevanceProductRecommendationsPage;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.ui.R;

class RecommendationsLoaderListener implements LoaderCallbackListener {
    final ProductRecommendationsController2 controller;

    RecommendationsLoaderListener(ProductRecommendationsController2 productRecommendationsController2) {
        this.controller = productRecommendationsController2;

    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> result) {
        if (result != null && result.hasValidData()) {
            // add a blurb above the recommendations
            TextView promotionNameView = (TextView) controller.mProductRecommendationPager.findViewById(R.id.pdp_recommendation_message);
            promotionNameView.setTextAppearance(controller.mContext, R.style.recoSpecialHeader);

            // more than two recently viewed items are shown instead of the loaded recommendations
            RecentlyViewedCache recentlyViewed = RecentlyViewedCache.getInstance();
            // The cache takes priority over the loaded result. With 3 cached items the result is
            // ignored, and with 2 the loaded recommendations are shown.
            if (recentlyViewed.size() > 2) {
                String promoName = controller.mContext.getString(R.string.cart_product_recently_viewed);
                ProductDetailViews.setProductRecommendationsMessage(promoName, promotionNameView);

                controller.showRecentlyViewedItemsProductRecommendations(recentlyViewed.getRecentlyViewedItemsList());
            } else {
                RichRelevanceProductRecommendationsPage recommendations = (RichRelevanceProductRecommendationsPage) result.getValidData();

                // Only the CART page type gets a header message here; for other page types the
                // view's text is left unchanged.
                if (controller.mArguments.getString("pageType").equals("CART")) {
                    String promName = controller.mContext.getString(R.string.cart_product_popular_picks);
                    ProductDetailViews.setProductRecommendationsMessage(promName, promotionNameView);
                }
                controller.showRichRelevanceProductRecommendations(recommendations.getRecommendations());
            }
        } else {
            controller.hideProductRecommendations();
        }

    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        controller.hideProductRecommendations();

    }

}
