/*
 * Background task that sends one product-search analytics event, taking the same values as the
 * auto-complete task but passing the store id before the query.
 */
package com.elvivik.android.analytics;

import android.os.AsyncTask;

import com.elvivik.android.service.PointInsideServices;
import com.elvivik.android.util.LogUtils;

class ProductSearchAnalyticsTask extends AsyncTask<Void, Void, Void> {
    private final String mQuery;
    private final String mStoreId;
    private final String mSelectedItem;
    private final int mResultNumber;
    private final String mSource;

    /**
     * The store id comes before the query here, unlike in the auto-complete task, so callers must
     * keep this argument order.
     */
    public ProductSearchAnalyticsTask(String source, String storeId, String query, String selectedItem, int resultNumber) {
        mSource = source;
        mStoreId = storeId;
        mQuery = query;
        mSelectedItem = selectedItem;
        mResultNumber = resultNumber;
    }
    
    /**
     * Exceptions from the send are logged as a warning and swallowed, and the task always returns
     * null.
     */
    @Override
    protected Void doInBackground(Void... params) {
        
        try {
            PointInsideServices.sendProductSearchAnalyticsInfo(mSource, mStoreId, mQuery, mSelectedItem, mResultNumber);
        } catch (Exception ex) {
            LogUtils.LOGW(Analytics.LOG_TAG, "Error sending auto complete analytics", ex);
        }
        
        return null;
    }

}
