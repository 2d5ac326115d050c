package com.elvivik.android.data.stores;

/**
 * Shared identity of location types. The store number is the key used by isSameStoreNumber and
 * TargetLocationUtils.
 */
public interface BaseTargetLocation {


    /**
     * Gets name of store location.
     * 
     * @return Target location name
     */
    String getName();

    /**
     * Get the zip code for this location.
     * 
     * @return Target Location zip code
     */
    String getZipcode();

    /**
     * Get the store id.
     */
    String getStoreNumber();

    /**
     * Compare the store number for this TargetLocation to a provided store number.
     * 
     * @param storeNumber An identifier to compare to this TargetLocation.
     * @return True if the store number matches the provided string.
     */
    boolean isSameStoreNumber(String storeNumber);

    StoreFeatures getStoreFeatures();

    /**
     * Features can be replaced after construction, so store features are mutable state.
     */
    void setStoreFeatures(StoreFeatures features);

    /**
     * Compare other TargetLocation to current TargetLocation
     * 
     * @param other
     * @return true if other TargetLocation is equal to the current one.
     */
    boolean isEqualTo(BaseTargetLocation other);
}
