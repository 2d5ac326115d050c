/*
 * Fetches showcase products for a store in the background with a single WisServices call. The
 * store ID, result limit, category IDs and service name are passed through unchanged. The
 * constructor is protected, so it is built from this package or by subclasses.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;

import com.elvivik.android.data.wis.ShowcaseProduct;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WisServices;

import java.util.List;

public class ShowcaseProductsLoader extends AsyncDataLoader<List<ShowcaseProduct>> {
    /**
     * These fields are protected and not final, so subclasses can read or change them before a
     * load runs.
     */
    protected String mStoreId;

    protected Integer mLimit;

    protected String mCategoryIds;

    protected String mServiceName;

    protected ShowcaseProductsLoader(Context context, String storeId, Integer limit,
            String categoryIds, String serviceName) {
        super(context);
        mStoreId = storeId;
        mLimit = limit;
        mCategoryIds = categoryIds;
        mServiceName = serviceName;
    }

    @Override
    protected List<ShowcaseProduct> loadDataInBackground() throws AppException {
        return WisServices.getShowcaseProducts(getContext(),
                mStoreId, mLimit, mCategoryIds, mServiceName);
    }

}
