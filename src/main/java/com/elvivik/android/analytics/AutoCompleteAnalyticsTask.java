/*
 * Background task that sends one auto-complete analytics event: the constructor captures the
 * values, and doInBackground hands them to PointInsideServices off the main thread.
 */
package com.elvivik.android.analytics;

import android.os.AsyncTask;

import com.elvivik.android.service.PointInsideServices;
import com.elvivik.android.util.LogUtils;

class AutoCompleteAnalyticsTask extends AsyncTask<Void, Void, Void> {
    private final String mQuery;
    private final String mStoreId;
    private final String mSelectedItem;
    private final int mResultNumber;
    private final String mSource;

    public AutoCompleteAnalyticsTask(String source, String query, String storeId, String selectedItem, int resultNumber) {
        mSource = source;
        mQuery = query;
        mStoreId = storeId;
        mSelectedItem = selectedItem;
        mResultNumber = resultNumber;
    }
    
    /**
     * Any exception from the send is logged as a warning and swallowed, so a failed report never
     * reaches the caller; the result is always null.
     */
    @Override
    protected Void doInBackground(Void... params) {
        
        try {
            PointInsideServices.sendAutoCompleteAnalyticsInfo(mSource, mQuery, mStoreId, mSelectedItem, mResultNumber);
        } catch (Exception ex) {
            LogUtils.LOGW(Analytics.LOG_TAG, "Error sending auto complete analytics", ex);
        }
        
        return null;
    }

}
