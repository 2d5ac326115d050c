package com.elvivik.android.data.stores;

import java.util.List;

/**
 * Utility methods to help with Target Location operations
 */
public class TargetLocationUtils {

    /**
     * Determines if a {@link TargetLocation} object with storeNumber exists within a list of TargetLocation
     * objects
     * 
     * @param locationList
     * @param storeNumber
     * @return true if storeNumber matches a store number in locationList.
     */
    public static boolean findStoreByStoreNumber(List<TargetLocation> locationList, String storeNumber) {
        // Linear scan that stops at the first match. An empty list gives false and a null list
        // throws.
        for (TargetLocation location : locationList) {
            if (location.isSameStoreNumber(storeNumber)) {
                return true;
            }
        }
        return false;
    }

}
