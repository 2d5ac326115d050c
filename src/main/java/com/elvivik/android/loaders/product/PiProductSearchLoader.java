/*
 * Performs a product search in the background. It hands the source, location, store id and query
 * fixed at construction to PointInsideServices.performProductSearch along with the loader's
 * context. The returned list is the load result, and an AppException propagates out of the load.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.pointinside.DetailedStoreProduct;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.PointInsideServices;

import java.util.List;

public class PiProductSearchLoader extends AsyncDataLoader<List<DetailedStoreProduct>> {
    private final String mSource;
    private final String mLocation;
    private final String mQuery;
    private final String mStoreId;

    public PiProductSearchLoader(Context context, String source, String location, String storeId,
            String query) {
        super(context);
        mSource = source;
        mLocation = location;
        mQuery = query;
        mStoreId = storeId;
    }

    @Override
    protected List<DetailedStoreProduct> loadDataInBackground() throws AppException {
        return PointInsideServices.performProductSearch(getContext(), mSource, mLocation, mStoreId, mQuery);
    }
}
