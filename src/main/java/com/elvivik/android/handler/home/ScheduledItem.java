package com.elvivik.android.handler.home;

import com.google.gson.annotations.SerializedName;

/**
 * Contains common values for handling Warm In Store (WIS) items.
 * 
 * An item should be enabled only when *all* of the following are true
 * <ul>
 * <li> That the minAppVersion is less than or equal to the versionCode</li>
 * <li> That the schedule is active</li>
 * </ul>
 * In addition, pilot-only items are only shown for pilot stores.
 */
public abstract class ScheduledItem {
    
    /**
     * Marks an item as never shown: the explicit check below excludes it even for an app version
     * of Integer.MAX_VALUE.
     */
    public static final int NOT_SUPPORTED = Integer.MAX_VALUE;
    /**
     * Default minimum; every app version is at least Integer.MIN_VALUE, so an item with no
     * minimumVersion passes.
     */
    public static final int SUPPORTED = Integer.MIN_VALUE;
    
    @SerializedName("minimumVersion")  
    int mMinAppVersion = ScheduledItem.SUPPORTED;

    @SerializedName("categoryIds")  
    String mCategoryIds;
    
    @SerializedName("label")  
    String mLabel;
    
    @SerializedName("pilotOnly")  
    boolean mIsPilotOnly = false;
    
    @SerializedName("schedule")  
    ItemSchedule mSchedule;
    
    @SerializedName("serviceName") 
    String mServiceName;
    
    @SerializedName("trackingId") 
    String mTrackingId;
    
    /**
     * Raw type text; subclasses parse and cache it in their getType.
     */
    @SerializedName("type") 
    String mType;
    
    public ItemSchedule getSchedule() {
        return mSchedule;
    }
    
    public int getMinAppVersion() {
        return mMinAppVersion;
    }
    
    public boolean isSupportedByThisAppVersion(int appVersion){
        // For example, a minimumVersion of 120 hides the item on version 119 and shows it on 120.
        return (ScheduledItem.NOT_SUPPORTED != mMinAppVersion) && (appVersion >= mMinAppVersion);
    }
    
    /**
     * Use this to validate the item based on its schedule. An item without a schedule is always active.
     * @param nowMsec the current time in msec
     * @return true if the schedule is active at the given time
     */
    public boolean isScheduleActiveNow(long nowMsec){
        return (null == mSchedule) || mSchedule.isActiveNow(nowMsec);
    }
    
    public boolean isPilotOnly(){
        return mIsPilotOnly;
    }
    
    /**
     * Get the label to be used in display
     * @return
     */
    public String getLabel(){
        return mLabel;
    }
    
    public String getTrackingId(){
        return mTrackingId;
    }
    
    public String getCategoryIds() {
        return mCategoryIds;
    }

    public String getServiceName() {
        return mServiceName;
    }
}
