/*
 * Looks up the one nearest store for a location on a background thread and keeps it only if the
 * location lies inside that store's geofence. The store service query is followed by
 * GeofenceManager.isInsideGeofence, and the main thread then publishes the result and sets a
 * proximity alert.
 */
package com.elvivik.android.geofencing;

import android.location.Location;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.service.StoresServices;

import java.util.List;

class NearestStoreTask extends AsyncTask<Location, Void, TargetLocation> {

    final GeofenceManager manager;

    NearestStoreTask(GeofenceManager _manager) {
        super();
        manager = _manager;
    }

    @Override
    protected TargetLocation doInBackground(Location... params) {
        // Only the first location is used; the manager always passes exactly one.
        Location location = params[0];

        TargetLocation store = findNearestStore(location);

        // A store whose distance unit is neither mi nor km also fails this check and becomes null.
        if (store != null && !GeofenceManager.isInsideGeofence(store, location)) {
            store = null;
        }

        return store;
    }

    private TargetLocation findNearestStore(Location location) {
        TargetLocation store = null;
        try {
            String query = StoresServices.GetStoresRequestSpec.formatLatLongQuery(location);

            StoresServices.GetStoresRequestSpec requestSpec = new StoresServices.GetStoresRequestSpec();
            requestSpec.setQuery(query);
            requestSpec.setRadius(5);
            // With a limit of one, only the first result is ever read.
            requestSpec.setLimit(1);
            requestSpec.setRequestStoreFeatures(true);

            TargetApplication appContext = TargetApplication.getInstance();
            List<TargetLocation> locations =
                    StoresServices.getStores(appContext, null, requestSpec).getValidData();
            if (locations != null && !locations.isEmpty()) {
                store = locations.get(0);
            }
        } catch (AppException e) {
            // Do nothing.
        }
        // Null here, also when AppException is swallowed, is reported as being outside every
        // geofence.
        return store;
    }

    @Override
    protected void onPostExecute(TargetLocation store) {
        // Clearing mTask lets startRequestingLocationUpdates begin another lookup.
        manager.mTask = null;
        GeofenceManager.notifyGeofenceStatus(store);
        GeofencePerimeterReceiver.requestGeofenceAlert(store, TargetApplication.getInstance());
    }

}
