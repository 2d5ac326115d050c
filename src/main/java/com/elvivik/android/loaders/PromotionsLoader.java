/*
 * Loader that fetches the set of promotion strings for one store and one page of item ids. It
 * passes the store number, item list, offset and limit captured at construction to
 * ProductServices.getStorePromotions.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.service.ProductServices;

import java.util.List;
import java.util.Set;

public class PromotionsLoader extends AsyncDataLoader<Set<String>> {

    private String mStoreNumber;
    private List<String> mItemIds;
    /**
     * Offset and limit go straight to the service; nothing here checks their range.
     */
    private int mOffset;
    private int mLimit;

    public PromotionsLoader(Context context, String storeNumber, List<String> itemIds, int offset, int limit) {

        super(context);

        mStoreNumber = storeNumber;
        mItemIds = itemIds;
        mOffset = offset;
        mLimit = limit;
    }

    @Override
    protected Set<String> loadDataInBackground() throws AppException {
        return ProductServices.getStorePromotions(getContext(), mStoreNumber, mItemIds, mOffset, mLimit);
    }
}
