package com.elvivik.android.mapping;

import com.elvivik.android.data.products.IProductLocation;

public final class ProductRecord {

    // When the state is SEARCH_NOT_STARTED, we don't know whether there was a location in the store in the first place
    public static final int SEARCH_NOT_STARTED = 0;
    /**
     * Set on records sent in the current request; any still in this state after the lookup become
     * NOT_FOUND.
     */
    public static final int SEARCH_IN_PROGRESS = 1;
    public static final int NOT_FOUND = 2;
    public static final int FOUND_NO_MAP = 3;
    public static final int FOUND_MAP = 4;
    public static final int SEARCH_FAILED = 5;

    /**
     * Sentinel for setRecordStatesWhere, outside the real states 0 to 5.
     */
    public static final int MATCH_ALL_STATES = -1;

    /**
     * Key container. Either the productId or the search term associated with the product.
     */
    public final String key;
    /**
     * Indicates whether the {@code key} field represents a specific product.
     */
    public final boolean isSpecific;

    /**
     * Status of the record (indicates if and how location was searched for, etc.)
     */
    private int mState;

    /**
     * Location container.
     */
    private IProductLocation mLocation;

    /**
     * The copy shares the original's location object.
     */
    ProductRecord(final ProductRecord original) {
        key = original.key;
        isSpecific = original.isSpecific;
        mState = original.mState;
        mLocation = original.mLocation;
    }

    ProductRecord(final String key, final boolean isSpecific) {
        this.key = key;
        this.isSpecific = isSpecific;
        // New records start unsearched and with no location.
        this.mState = SEARCH_NOT_STARTED;
    }

    public boolean isMapLocationFound() {
        // Requires both a location and the FOUND_MAP state.
        return mLocation != null && mState == FOUND_MAP;
    }

    void clearLocation() {
        this.mLocation = null;
    }

    public int getState() {
        return mState;
    }

    void setState(final int state) {
        mState = state;
    }

    public IProductLocation getLocation() {
        return mLocation;
    }

    void setLocation(final IProductLocation location) {
        mLocation = location;
    }

}
