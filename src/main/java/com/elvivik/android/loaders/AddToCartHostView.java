/*
 * Interface that AddToCartHelper calls to show each step of the add to cart flow: variations for a
 * variation parent or an Apple terms product, age verification when an age rating is set,
 * otherwise the add-to-cart step, and dismissal of loading first or on a failed load.
 */
package com.elvivik.android.loaders;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.omniture.TrackProductParcel;

/**
 * Implemented by the host of the add to cart flow to show its steps.
 */
public interface AddToCartHostView {
    /**
     * The helper passes an empty channel, and the child's availability code when a variation was
     * chosen.
     */
    void showAddToCart(final ProductDetailData data, final String listId,
            final TrackProductParcel tpp, final String gaTitle, final String tcin,
            final String catalogNumber, final String giftCardType,
            final String listType, final boolean requiresAgeVerification,
            final String source, final String channel, final String availabilityInvCode);

    void showAgeVerification(final ProductDetailData data, final String listId,
            final TrackProductParcel tpp, final String gaTitle, final String tcin,
            final String catalogNumber, final String giftCardType, final String ageRating,
            final String listType, final String source);

    void showVariations(final ProductDetailData parentData);

    void dismissCartFlowLoading();
}
