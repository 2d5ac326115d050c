/*
 * General analytics task of type "PageView" whose one custom-data entry, "source", carries the
 * page name passed as source.
 */
package com.elvivik.android.analytics;

import android.util.Pair;

class PageViewAnalyticsTask extends GeneralAnalyticsTask {

    private final String mSource;

    public PageViewAnalyticsTask(String source, String storeId) {
        super("PageView", storeId);
        mSource = source;
    }
    
    @Override
    protected Pair<String, String>[] getCustDataEntries() {
        return new Pair[] {Pair.create("source", mSource)};
    }

}
