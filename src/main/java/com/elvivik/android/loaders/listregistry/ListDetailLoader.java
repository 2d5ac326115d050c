/*
 * Fetches the detail of one list or registry through a loader. The constructor reads the list id
 * from the Bundle via ListArgs and fixes two query parameters, storeId and omitPrice, before any
 * load runs. loadDataInBackground then passes the id and both parameters to
 * ListRegistriesServices.getTargetListDetail, and any AppException it throws propagates out of
 * that method.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.util.StoreManager;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a {@link LRListDetailResponseData} or an exception from the list or
 * registry services.
 *
 *
 */
public class ListDetailLoader extends AsyncDataLoader<LRListDetailResponseData> {

    /**
     * Sized for the two parameters added in the constructor; every load of this instance reuses
     * the same list.
     */
    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>(2);
    private final String mListId;

    /**
     * Constructor.
     *
     * @param context  -  the calling {@link Context}.
     * @param args     -  the {@link Bundle} with search properties.
     */
    public ListDetailLoader(final Context context, final Bundle args) {
        super(context);
        final ListArgs listArgs = new ListArgs(args);
        mListId = listArgs.getListId();
        // Falls back to the fixed store number "3991" when StoreManager reports no relevant store,
        // so storeId is always set.
        final String storeId = StoreManager.hasRelevantStore(context) ? StoreManager
                .getMostRelevantStore(context).getStoreNumber() : "3991";
                mParams.add(new BasicNameValuePair("storeId", storeId));
                // Always "false", so each request asks for prices.
                mParams.add(new BasicNameValuePair("omitPrice", Boolean.FALSE.toString()));
    }

    @Override
    protected LRListDetailResponseData loadDataInBackground() throws AppException {
        return ListRegistriesServices.getTargetListDetail(mListId, mParams);
    }

}
