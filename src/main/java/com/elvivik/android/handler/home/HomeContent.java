package com.elvivik.android.handler.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.StoreFeatures;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.storemode.HeroCarouselFragment;
import com.elvivik.android.util.StoreManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Home content model holding the carousels and hero items, along with the logic that filters
 * them down to the currently active items.
 */
public class HomeContent {
	
    @SerializedName("carousels")  
    List<CarouselItem> mCarousels;
    
    @SerializedName("heroItems")  
    List<HeroItem2> mHeroItems;
    
    public List<HeroItem2> getHeroItems() {
        return mHeroItems;
    }

    public List<CarouselItem> getCarousels() {
        return mCarousels;
    }
    
    /**
     * Call this method to get a list of active hero carousel items, filtered according to app
     * version, schedule, etc.
     * 
     *  context may not be null.
     */
    public static List<HeroItem2> getActiveHeroItems(List<HeroItem2> unfilteredHeroItems, Context context){
        // The filtered list is a new list, so the removal below never alters the caller's list.
        List<HeroItem2> activeHeroItems = getActiveWisItems(unfilteredHeroItems);
        if (!HeroCarouselFragment.shouldShowShoppingListHeroItem(context)){
            removeShoppingListHeroItem(activeHeroItems);
        }
        
        return activeHeroItems;
    }
    
    /** Search for an item with the shopping list type in the list provided, removing  that item if it is present
     * @param heroItemsToFilter
     */
    private static void removeShoppingListHeroItem(List<HeroItem2> heroItemsToFilter) {
        // Removes only the first item whose type is welcome; returning right after the remove
        // keeps the loop's iterator from advancing over a changed list.
        for (HeroItem2 item : heroItemsToFilter) {
            if (HeroType.welcome == item.getType()) {
                heroItemsToFilter.remove(item);
                return;
            }
        }
    }
    
    /** Filters a provided list of warm-in-store (wis) items according to the rules provided in the model objects.
     * @param wisItems <T> a list of items that are subclasses of ScheduledItem
     * @return the items that are supported, scheduled now and allowed for the current store
     */
    public static <T extends ScheduledItem> List<T> getActiveWisItems(List<T> wisItems){
        //These values and lists are going to be used by this method
        final int thisAppVersion = TargetApplication.getVersionCode();
        // The current time is shifted by the default zone's raw offset, without daylight saving,
        // before being compared to schedule dates parsed as UTC midnight. In a zone at UTC-5 it
        // moves 5 hours earlier.
        final long now = new Date().getTime() + TimeZone.getDefault().getRawOffset();
        List<T> filteredWisItems = new ArrayList<T>();
        
        //Pilot-only items are only shown when the geofenced store is a store mode pilot
        TargetLocation store = StoreManager.getGeofencedStore();
        StoreFeatures storeFeatures = null;
        if (null != store){
            storeFeatures = store.getStoreFeatures();
        }
        // No geofenced store, or a store without features, counts as not a pilot, so pilot-only
        // items are dropped.
        boolean isStorePilot = ((null != storeFeatures) && storeFeatures.isStoreModePilot());
        
        // A null list throws here. Items keep their input order and must pass the version,
        // schedule and pilot checks.
        for (T wisItem : wisItems){
            if (wisItem.isSupportedByThisAppVersion(thisAppVersion)){
                if (wisItem.isScheduleActiveNow(now)){
                    if (isStorePilot || !wisItem.isPilotOnly()) {
                        filteredWisItems.add(wisItem);
                    }
                }
            }
        }
        
        return filteredWisItems;
    }
}
