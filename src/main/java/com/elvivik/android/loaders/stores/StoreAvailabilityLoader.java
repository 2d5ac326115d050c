/*
 * Fetches one item's availability at one store, identified by department, class and item ids plus
 * a store id, through StoresServices.getProductAvailabilityByStoreId. The whole ServiceResponse is
 * returned so the caller pulls the valid data itself.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;

import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.StoresServices;

public class StoreAvailabilityLoader extends AsyncDataLoader<ServiceResponse<? extends AvailabilityInStore>> {

    private final String mDeptId;
    private final String mClassId;
    private final String mItemId;
    private final String mStoreId;

    public StoreAvailabilityLoader(final Context context, final String deptId, final String classId, final String itemId,
            final String storeId) {
        super(context);
        mDeptId = deptId;
        mClassId = classId;
        mItemId = itemId;
        mStoreId = storeId;
    }

    /**
     * The narrower return type is allowed because ServiceResponse<AvailabilityInStore> is a
     * subtype of the declared wildcard type.
     */
    @Override
    protected ServiceResponse<AvailabilityInStore> loadDataInBackground() throws AppException {
        return StoresServices.getProductAvailabilityByStoreId(getContext(), mDeptId, mClassId, mItemId, mStoreId);
    }
}
