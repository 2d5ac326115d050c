package com.elvivik.android.handler.home;

import com.google.gson.annotations.SerializedName;

/**
 * See {@link ScheduledItem} for common values and methods for WIS items.  Also note that 
 * {@link ScheduledItem#NOT_SUPPORTED} 
 * is the value used when a hero item is not appropriate for this version of the app.
 */
public class HeroItem2 extends ScheduledItem {
    
    @SerializedName("dpci")  
    String mDpci;
    
    @SerializedName("imageLandscape")  
    String mImageLandscape;
    
    @SerializedName("imagePortrait")  
    String mImagePortrait;
    
    // Transient value added by getter 
    HeroType mHeroType = null;
    
    /**
     * 
     * @return the hero type, UNKNOWN if the type is not recognized
     */
    public HeroType getType(){
        // The parsed type, UNKNOWN included, is cached on the first call; later changes to mType
        // are not seen. HomeContent's shopping list filter removes the first hero whose type
        // parses to welcome.
        if (null != mHeroType){
            return mHeroType;
        }
        
        mHeroType = HeroType.parseType(this.mType);
        return mHeroType;
    }
    
    public String getImagePortrait(){
        return mImagePortrait;
    }
    
    public String getImageLandscape(){
        return mImageLandscape;
    }
    
    public String getDpci(){
        return mDpci;
    }
    
}
