/*
 * Loads stores around a device location. It turns the location into a lat/long query through
 * GetStoresRequestSpec.formatLatLongQuery, fills a request spec with the radius, capability list
 * and store-features flag, and returns the valid data of the StoresServices.getStores response.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Location;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.StoresServices;
import com.elvivik.android.service.StoresServices.GetStoresRequestSpec;

import java.util.List;

public class NearbyStoresLoader extends AsyncDataLoader<List<TargetLocation>> {

    private final Location mLocation;
    private final int mRadius;
    private final List<String> mCapabilities;
    private final boolean mRequestStoreFeatures;

    /**
     * Shorthand that leaves store features unrequested.
     */
    public NearbyStoresLoader(Context context, Location loc, int radius, List<String> capabilities) {
        this(context, loc, radius, capabilities, false);
    }

    public NearbyStoresLoader(Context context, Location loc, int radius, List<String> capabilities, boolean requestStoreFeatures) {
        super(context);
        mLocation = loc;
        mRadius = radius;
        mCapabilities = capabilities;
        mRequestStoreFeatures = requestStoreFeatures;
    }

    @Override
    protected List<TargetLocation> loadDataInBackground() throws AppException {
        String query = GetStoresRequestSpec.formatLatLongQuery(mLocation);
        GetStoresRequestSpec reqSpec = new GetStoresRequestSpec();
        reqSpec.setQuery(query);
        reqSpec.setRadius(mRadius);
        reqSpec.setCapabilities(mCapabilities);
        reqSpec.setRequestStoreFeatures(mRequestStoreFeatures);
        // Null is passed where StoresWithFiatLoader passes itself as HttpRequestErrorListener, so
        // no bad-response handler of its own is supplied; whatever getValidData returns, null
        // included, is returned unchanged.
        ServiceResponse<List<TargetLocation>> response = StoresServices.getStores(getContext(), null, reqSpec);
        return response.getValidData();
    }
}
