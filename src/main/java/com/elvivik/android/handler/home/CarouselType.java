package com.elvivik.android.handler.home;

/**
 * Represents the different types of carousels that can be displayed in this app. 
 */
public enum CarouselType {
    
    trending, todaysDeals, clearance, weeklyAd, promotedProductList, UNKNOWN;
    
    
    public static CarouselType parseType (String rawType){
        CarouselType type;
        try {
            // Matching is exact and case-sensitive; null or any other text falls to UNKNOWN.
            type = CarouselType.valueOf(rawType);
        } catch (Exception e){
            type = CarouselType.UNKNOWN;
        }
        return type;
    }

}
