package com.elvivik.android.loaders.barcode;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

/**
 * Loads data for barcode scan. This calls the loadDataInBackground
 * method in a background thread.
 * 
 */
public class BarcodeScanLoader extends AsyncDataLoader<ServiceResponse<IBarcodeScanData>> {

    /**
     * The barcode string.
     */
    private final String mBarcode;

    /**
     * The store ID.
     */
    private final String mStoreId;

    /**
     * Constructor to build the object based on given <code>Context</code> object
     * and arguments <code>Bundle</code> object.
     * 
     * @param context
     *            a <code>Context</code> object
     * @param args
     *            a <code>Bundle</code> object which will pass in the barcode and
     *            the storeId.
     */
    public BarcodeScanLoader(Context context, Bundle args) {
        super(context);
        // A missing barcode becomes "" rather than null, and whitespace is trimmed, so " 012345 "
        // is sent as "012345".
        final String barcode = args.getString("barcode");
        if (barcode != null) {
            mBarcode = barcode.trim();
        } else {
            mBarcode = "";
        }
        // No default here, so the store id is null when the key was not put.
        mStoreId = args.getString("store");
    }

    /**
     * Get data from the service call in the background according the barcode
     * and store id.
     * 
     * @return a <code>ServiceResponse</code> object
     */
    @Override
    public ServiceResponse<IBarcodeScanData> loadDataInBackground() throws AppException {
        // No check on the barcode; an empty one is still sent.
        return ProductServices.getScanData(getContext(), mBarcode, mStoreId);
    }
}
