/*
 * Builds the product suggestion URL from a query, a store id and a limit, all fixed when the
 * builder is created.
 */
package com.torreria.products;

import com.torreria.net.EndpointType;
import com.torreria.net.url.URLBuilder;

/**
 * URL of the product name suggestions of a store.
 */
public class AutocompleteURLBuilder extends URLBuilder {

    private final String mQuery;
    private final String mStoreId;
    private final int mLimit;

    public AutocompleteURLBuilder(String query, String storeId, int limit) {
        super(EndpointType.AUTOCOMPLETE, null);
        mQuery = query;
        mStoreId = storeId;
        mLimit = limit;
    }

    /**
     * A null query or store id is left out, and so is a limit of zero or less.
     */
    @Override
    public void onPrepareURL() {
        if (mQuery != null) {
            parameters.put("q", mQuery);
        }
        if (mStoreId != null) {
            parameters.put("storeId", mStoreId);
        }
        if (mLimit > 0) {
            parameters.put("limit", String.valueOf(mLimit));
        }
    }
}
