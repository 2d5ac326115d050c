package com.elvivik.android.navigation;

import android.os.Bundle;

/**
 * Builds a bundle of arguments passed for navigation.
 */
public final class NavigationArgsBuilder {

    /**
     * getBundle returns this same instance, so setter calls made later still change a bundle
     * already handed out.
     */
    private Bundle mBundle;

    private NavigationArgsBuilder() {
        mBundle = new Bundle();
    }

    /**
     * Get a new NavigationArgsBuilder object.
     *
     * @return a new NavigationArgsBuilder object
     */
    public static NavigationArgsBuilder build() {
        return new NavigationArgsBuilder();
    }

    /**
     * Get the bundle stored with this NavigationArgsBuilder.
     * @return the bundle stored with this NavigationArgsBuilder.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Set the stores slug key/value
     *
     * @param slug the stores slug for the selected my store
     * @return this NavigationArgsBuilder
     */
    public NavigationArgsBuilder setStoresSlug(String slug) {
        // Must use the same key that getStoresSlug reads.
        mBundle.putString("akqaStoreSlug", slug);
        return this;
    }

    /**
     * Set the promotion ID key/value
     *
     * @param promotionId the promotion ID for the selected my store
     * @return this NavigationArgsBuilder
     */
    public NavigationArgsBuilder setPromotionId(String promotionId) {
        // Must use the same key that getPromotionId reads.
        mBundle.putString("akqaPromotion", promotionId);
        return this;
    }

    /**
     * Used for extracting the stores slug from the specified bundle.
     *
     * @param bundle the bundle containing the stores slug
     * @return the stores slug from the bundle
     */
    public static String getStoresSlug(final Bundle bundle) {
        // bundle must be non-null. Returns null when the key was never set.
        return bundle.getString("akqaStoreSlug");
    }

    /**
     * Used for extracting the promotion ID from the specified bundle.
     *
     * @param bundle the bundle containing the promotion ID
     * @return the promotion ID from the bundle
     */
    public static String getPromotionId(final Bundle bundle) {
        return bundle.getString("akqaPromotion");
    }

}
