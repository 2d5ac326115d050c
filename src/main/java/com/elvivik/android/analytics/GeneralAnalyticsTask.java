package com.elvivik.android.analytics;

import android.os.AsyncTask;
import android.util.Pair;

import com.elvivik.android.service.PointInsideServices;
import com.elvivik.android.util.LogUtils;

/**
 * Base for events sent as a type, a store id and an optional custData string built from subclass
 * entries.
 */
class GeneralAnalyticsTask extends AsyncTask<Void, Void, Void> {
    private final String mGenericType;
    private final String mStoreId;

    public GeneralAnalyticsTask(String type, String storeId) {
        mGenericType = type;
        mStoreId = storeId;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        
        try {
            // custData is null when the subclass supplies no entries.
            String custData = makeCustData(getCustDataEntries());
            PointInsideServices.sendGeneralAnalyticsInfo(mGenericType, mStoreId, custData);
        } catch (Exception ex) {
            LogUtils.LOGW(Analytics.LOG_TAG, "Error sending general analytics", ex);
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
    private static String makeCustData(Pair<String, String>[] entries) {
        String custData = null;
        
        if (entries != null) {
            StringBuilder sb = new StringBuilder();
            
            sb.append("{");
            boolean first = true;
            for (Pair<String, String> entry : entries) {
                if (!first) {
                    sb.append(",");
                }
                sb.append("\"").append(entry.first).append("\":");
                sb.append("\"").append(entry.second).append("\"");
                
                first = false;
            }
            sb.append("}");
            
            
            custData = sb.toString();
        }
        
        return custData;
    }

    /**
     * Return a list of CustData name/value pairs that are appropriate for the type of GeneralAnalytics. 
     * 
     * Subclasses should override this if they would like to send CustData values.
     * 
     * @return A list of Pair<String, String> values which will make up the keys and values of the CustData value.
     */
    protected Pair<String, String>[] getCustDataEntries() {
        // By default, no custData
        return null;
    }

}
