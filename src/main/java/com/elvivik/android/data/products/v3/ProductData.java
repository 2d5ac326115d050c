/*
 * Models one item of the store-specific product answer as Gson fills it: two identifiers plus two
 * nested objects, the store price and the store availability. Either nested object stays null when
 * its key is missing, so callers check before reading it. Nothing here is Parcelable; the objects
 * exist only as parsed.
 */
package com.elvivik.android.data.products.v3;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one item of the store-specific (v3) product answer: its DPCI, the price at the
 * store and the availability at the store.
 */
public class ProductData {

    @SerializedName("tcin")
    private String mTcin;
    @SerializedName("dpci")
    private String mDpci;
    @SerializedName("store_price")
    private Price mStorePrice;
    @SerializedName("store_availability")
    private Availability mStoreAvailability;

    public String getTcin() {
        return mTcin;
    }

    public String getDPCI() {
        return mDpci;
    }

    /**
     * The price at the requested store, or null when the answer has none.
     */
    public Price getStorePrice() {
        return mStorePrice;
    }

    /**
     * The availability at the requested store, or null when the answer has none.
     */
    public Availability getStoreAvailability() {
        return mStoreAvailability;
    }

    /**
     * Store prices as plain decimal texts ("8.00"): the current (possibly sale) price and the
     * original (regular) price.
     */
    public static class Price {

        /**
         * Both prices are kept as text, and no conversion to numbers happens here.
         */
        @SerializedName("current_price")
        private String mCurrentPrice;
        @SerializedName("original_price")
        private String mOriginalPrice;

        public String getCurrentPrice() {
            return mCurrentPrice;
        }

        public String getOriginalPrice() {
            return mOriginalPrice;
        }
    }

    /**
     * Availability at a store; the status text is compared with StoreCapabilities' values.
     */
    public static class Availability {

        /**
         * Raw status text; this class does not interpret it.
         */
        @SerializedName("availability_status")
        private String mAvailabilityStatus;

        public String getAvailabilityStatus() {
            return mAvailabilityStatus;
        }
    }
}
