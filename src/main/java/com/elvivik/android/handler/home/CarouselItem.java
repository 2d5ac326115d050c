package com.elvivik.android.handler.home;

/**
 * See {@link ScheduledItem} for common values and methods for WIS items.  Also note that 
 * {@link ScheduledItem#NOT_SUPPORTED} 
 * is the value used when a carousel item is not appropriate for this version of the app.
 */
public class CarouselItem extends ScheduledItem {
    
    // Transient value added by getter 
    CarouselType mCarouselType = null;
    
    /**
     * 
     * @return the carousel type, UNKNOWN if the type is not recognized
     */
    public CarouselType getType(){
        // The parsed type, UNKNOWN included, is cached on the first call; later changes to mType
        // are not seen.
        if (null != mCarouselType){
            return mCarouselType;
        }
        
        mCarouselType = CarouselType.parseType(this.mType);
        return mCarouselType;
    }
    
}
