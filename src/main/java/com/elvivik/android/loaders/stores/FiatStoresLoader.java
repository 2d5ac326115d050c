/*
 * Fetches stores for an item identified by department, class and item ids within a radius,
 * searching either around a text query or around a device location. Both paths end in the same
 * StoresServices.getFIATStoresZipCode call, and the loader returns that response's valid data.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Location;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.StoresServices;

import java.util.List;

public class FiatStoresLoader extends AsyncDataLoader<List<TargetLocation>> {

    private final String mDeptId;
    private final String mClassId;
    private final String mItemId;
    private final Location mLocation;
    private final int mRadius;
    /**
     * Not final because the location constructor leaves it null and loadDataInBackground fills it
     * in.
     */
    private String mQuery;

    public FiatStoresLoader(Context context, String query, String deptId, String classId, String itemId, int radius) {
        super(context);
        mDeptId = deptId;
        mClassId = classId;
        mItemId = itemId;
        mQuery = query;
        mLocation = null;
        mRadius = radius;
    }
    
    public FiatStoresLoader(Context context, Location location, String deptId, String classId, String itemId, int radius) {
        super(context);
        mDeptId = deptId;
        mClassId = classId;
        mItemId = itemId;
        mLocation = location;
        mRadius = radius;
    }

    @Override
    protected List<TargetLocation> loadDataInBackground() throws AppException {
        List<TargetLocation> retData = null;

        // For a location at latitude 44.5 and longitude -93.25 the built query is "44.5,-93.25";
        // because it is stored in mQuery, a later load on the same instance takes this first
        // branch with that text.
        if(mQuery != null){
            retData = StoresServices
                    .getFIATStoresZipCode(getContext(), mDeptId, mClassId, mItemId, mQuery, mRadius).getValidData();
        }else {
            // Build a "lat,long" query from the location
            mQuery = String.format("%s,%s", Double.toString(mLocation.getLatitude()), Double.toString(mLocation.getLongitude()));
            retData = StoresServices
                    .getFIATStoresZipCode(getContext(), mDeptId, mClassId, mItemId, mQuery, mRadius).getValidData();
        }
        return retData;
    }
}
