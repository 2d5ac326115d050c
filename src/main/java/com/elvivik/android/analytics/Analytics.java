/*
 * Static entry points that report analytics events, each by building a one-shot background task
 * and executing it, so the caller never waits on the network. Overloads without a store id resolve
 * one through getStoreId and then delegate to the overload that takes an explicit id.
 */
package com.elvivik.android.analytics;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.util.StoreManager;

/**
 * Class for sending analytics to PointInside
 */
public class Analytics {

    static final String LOG_TAG = Analytics.class.getSimpleName();

    /**
     * Uses the most relevant store for the application instance; when there is none it returns
     * null, and that null is passed on to the task as the store id.
     */
    public static String getStoreId() {
        BaseTargetLocation mostRelevantStore = StoreManager.getMostRelevantStore(TargetApplication.getInstance());
        return mostRelevantStore != null ? mostRelevantStore.getStoreNumber() : null;
    }

    public static void trackAutoComplete(String source, String query, String storeId, String selectedItem, int resultNumber) {
        new AutoCompleteAnalyticsTask(source, query, storeId, selectedItem, resultNumber).execute();
    }
    
    /**
     * The store lookup runs on the calling thread, before the task is started.
     */
    public static void trackPageView(String pageName) {
        trackPageView(pageName, getStoreId());
    }
    
    public static void trackPageView(String pageName, String storeId) {
        new PageViewAnalyticsTask(pageName, storeId).execute();
    }

    public static void trackLocationServicesEnabled() {
        trackLocationServicesEnabled(getStoreId());
    }
    
    public static void trackLocationServicesEnabled(String storeId) {
        new LocationServicesAnalyticsTask(storeId).execute();
    }
    
    public static void trackProductSearch(String source, String storeId, String query, String selectedItem, int resultNumber) {
        new ProductSearchAnalyticsTask(source, storeId, query, selectedItem, resultNumber).execute();
    }
}
