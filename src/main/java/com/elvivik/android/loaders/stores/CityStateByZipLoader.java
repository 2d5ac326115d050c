/*
 * Looks up a city and state for the zip code given at construction by calling
 * StoresServices.getCityStateByZip with the loader's context; an AppException from that call
 * propagates out of loadDataInBackground.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;

import com.elvivik.android.data.stores.CityState;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.StoresServices;

public class CityStateByZipLoader extends AsyncDataLoader<CityState> {

    private final String mZipCode;
    
    public CityStateByZipLoader(Context context, String zipCode) {
        super(context);
        mZipCode = zipCode;
    }
    
    @Override
    protected CityState loadDataInBackground() throws AppException {
        return StoresServices.getCityStateByZip(getContext(), mZipCode);
    }
}
