/*
 * Runs off the main thread: pauses for about one second, reads the "latitude" and "longitude"
 * doubles that AddressLoaderCallbacks packs into the argument bundle, and returns the address list
 * that StoresServices.getLocations produces for that point.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.StoresServices;

import java.util.List;

public class AddressLoader extends AsyncDataLoader<List<Address>> {
    
    private final Bundle args;

    public AddressLoader(Context context, Bundle inargs) {
        super(context);
        args = inargs;
    }

    @Override
    protected List<Address> loadDataInBackground() throws AppException {
        
        // Brief pause before looking up the addresses
        try {
            // Any exception from the sleep, including an interrupt, is discarded and the lookup
            // still runs.
            Thread.sleep(1000);
        } catch (Exception ex) {}
        
        double latitude = args.getDouble("latitude");
        double longitude = args.getDouble("longitude");
        return StoresServices.getLocations(getContext(), latitude, longitude);
    }
}
