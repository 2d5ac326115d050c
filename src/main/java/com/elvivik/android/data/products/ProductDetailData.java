/*
 * Full product-detail contract that merges the detail view and the item view into one Parcelable
 * type, adding description, images, bundles, disclaimers, reviews, ratings and catalog
 * identifiers. Both parent interfaces declare isVariationParent, so a single implementation here
 * satisfies both.
 */
package com.elvivik.android.data.products;

import android.os.Parcelable;

import com.elvivik.android.data.products.gson.CustomerReviews;

import java.util.List;

/**
 * Product details data dealing with details for a product by id. Parent type is IProductItem.
 */
public interface ProductDetailData extends Parcelable, IProductDetailData, ProductItemData {

    public String getDescription();

    public List<String> getFeatures();

    public List<String> getProductAltImageSuffixes();

    public String getProductImageAltBaseUrl();

    /**
     * The wildcard lets implementations return a list of their own VirtualBundleList subtype, but
     * callers can only read from it, not add to it.
     */
    public List<? extends VirtualBundleList> getVirtualBundleLists();

    public boolean isPickupInStoreEligible();

    public String getAvailabilitySuppMsg();

    public List<DisclaimerData> getDisclaimers();

    public List<? extends RatableAttributeData> getProductRatableAttributes();

    public String getReleaseDate();

    public String getRatingSummary();

    public List<CustomerReviews> getCustomerReviewSummaryData();

    public List<CustomerReviewData> getCustomerReviews();

    public String getAgeRating();

    public boolean hasWarranty();

    public String getIACID();

    public String getCatalogNumber();

    public int getTotalReviewPages();

    public int getImageCount();

    public String getFullDetailsURL();

    public ProductType getProductType();

    public boolean hasMusicRating();

    public boolean hasVideoGameRating();

    public boolean hasMovieRating();

    public String getVideoGameImageUrl();

    public String getMovieRatingImageUrl();

    public String getPercentageSaved();

    public void replaceWarranty(String replacementURL);

    /**
     * Known IACID value for gift card products.
     */
    public interface IACIDValues {
        public static final String GIFTCARDS = "Giftcards";
    }
}
