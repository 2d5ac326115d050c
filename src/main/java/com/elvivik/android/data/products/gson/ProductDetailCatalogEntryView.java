/*
 * Builds on CatalogEntryView with answers derived from the item's attributes: flags for digital
 * download, variation or collection parents and the brand, plus rating lookups and image URLs that
 * are stored in fields after the first call. Beyond the superclass state, only the terms and
 * conditions are parcelled. The cached URLs and rating attributes are not written, so a copy
 * rebuilt from a Parcel looks them up again when first used.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.CollectionUtils;

/**
 * Gson data class for a product detail catalog entry. Image URLs and rating attributes are looked up lazily and cached.
 */
public class ProductDetailCatalogEntryView extends CatalogEntryView {

    /**
     * A null value means either "not looked up yet" or "the item has no such attribute". When the
     * attribute is absent, the lookup therefore runs again on every call. The same applies to the
     * other two rating fields.
     */
    private Attribute mESRBRatingAttribute;

    private Attribute mMMBVRatingAttribute;

    private Attribute mMPAARatingAttribute;

    @SerializedName(value = "termsAndConditions")
    private String mTermsAndConditions;

    /**
     * Filled on first call to getProductImageAltBaseUrl. If the lookup returns null, the lookup
     * repeats on each call.
     */
    private String mImageAltBaseUrl;

    private String mImageUrl;

    public ProductDetailCatalogEntryView() {

    }

    @Override
    public String getProductImageURL() {
        if (mImageUrl == null) {
            mImageUrl = CatalogEntryViewImages.getProductImageURL(mImages);
        }

        return mImageUrl;
    }

    @Override
    public String getProductImageAltBaseUrl() {
        if (mImageAltBaseUrl == null) {
            mImageAltBaseUrl = CatalogEntryViewImages.getProductImageAltBaseURL(mImages);
        }

        return mImageAltBaseUrl;
    }

    @Override
    public String getTermsAndConditions() {
        return mTermsAndConditions;
    }

    @Override
    public boolean isDigitalDownload() {
        // True only when itemAttributeHasValue finds the value "Digital Download" under
        // MEDIA_FORMAT.
        return itemAttributeHasValue("MEDIA_FORMAT", "Digital Download");
    }

    @Override
    public boolean isVariationParent() {
        // Uses a substring check, so any relation type that contains "Variation Parent" counts.
        // isCollectionParent, by contrast, needs an exact match. getRelationItemType runs twice
        // here, and each call does its own attribute lookup.
        return StringUtils.isNotEmpty(getRelationItemType()) && getRelationItemType().contains("Variation Parent");
    }

    @Override
    public boolean isCollectionParent() {
        return StringUtils.equals(getRelationItemType(), "Collection Parent");
    }

    @Override
    public boolean isAppleBrand() {
        return StringUtils.equals(getManufacturingBrand(), "APPLE");
    }

    /**
     * Shares its cached field with getMovieRatingImageUrl, so calling either one fills the cache
     * for both.
     */
    @Override
    public boolean hasMovieRating() {
        if (mMPAARatingAttribute == null) {
            mMPAARatingAttribute = findItemAttribute(Attribute.Identifiers.MPAA_RATING);
        }
        return (mMPAARatingAttribute != null);
    }

    @Override
    public String getMovieRatingImageUrl() {
        if (mMPAARatingAttribute == null) {
            mMPAARatingAttribute = findItemAttribute(Attribute.Identifiers.MPAA_RATING);
        }
        // The image URL is the first entry of the rating attribute's value list, taken through
        // CollectionUtils.getFirstElement. When there is no rating attribute, the result is null.
        return (mMPAARatingAttribute != null ? CollectionUtils.getFirstElement(mMPAARatingAttribute.getValueList()) : null);
    }

    @Override
    public String getRatingSummary() {
        return findItemAttributeValue(Attribute.Identifiers.RATING_SUMMARY);
    }

    @Override
    public boolean hasVideoGameRating() {
        if (mESRBRatingAttribute == null) {
            // The video game rating is looked up by this literal key, while the movie and music
            // ratings use constants from Attribute.Identifiers.
            mESRBRatingAttribute = findItemAttribute("ESRB_RATING");
        }
        return (mESRBRatingAttribute != null);
    }

    @Override
    public String getVideoGameImageUrl() {
        if (mESRBRatingAttribute == null) {
            mESRBRatingAttribute = findItemAttribute("ESRB_RATING");
        }
        return (mESRBRatingAttribute != null ? CollectionUtils.getFirstElement(mESRBRatingAttribute.getValueList()) : null);
    }

    /**
     * Fills the music rating cache, but no getter in this class reads that rating's value.
     */
    @Override
    public boolean hasMusicRating() {
        if (mMMBVRatingAttribute == null) {
            mMMBVRatingAttribute = findItemAttribute(Attribute.Identifiers.MMBV_RATING);
        }
        return (mMMBVRatingAttribute != null);
    }

    @Override
    public String getRelationItemType() {
        return findItemAttributeValue("RELATION_ITEM_TYPE");
    }

    /**
     * The superclass reads its fields from the Parcel first, and only then are the terms read,
     * matching the order in writeToParcel.
     */
    ProductDetailCatalogEntryView(Parcel in) {
        super(in);
        mTermsAndConditions = in.readString();
    }

    public final static Parcelable.Creator<ProductDetailCatalogEntryView> CREATOR = new Parcelable.Creator<ProductDetailCatalogEntryView>() {
        @Override
        public ProductDetailCatalogEntryView createFromParcel(final Parcel in) {
            return new ProductDetailCatalogEntryView(in);
        }

        @Override
        public ProductDetailCatalogEntryView[] newArray(final int size) {
            return new ProductDetailCatalogEntryView[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mTermsAndConditions);
    }
}
