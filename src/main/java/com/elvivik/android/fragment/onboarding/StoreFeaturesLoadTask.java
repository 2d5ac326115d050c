package com.elvivik.android.fragment.onboarding;

import android.location.Location;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.Address;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.StoresServices;
import com.elvivik.android.service.StoresServices.GetStoresRequestSpec;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles the loading of store features.
 */
public class StoreFeaturesLoadTask extends AsyncTask<Void, Void, TargetLocation> {

    private static final String LOG_TAG = LogUtils.getLogTag(StoreFeaturesLoadTask.class);

    /** Lock for instance update. */
    private static final Object sInstanceLock = new Object();

    /** The singleton instance, if existing. */
    private static StoreFeaturesLoadTask sInstance = null;

    /** Weak reference to a listener for progress updates. **/
    private final WeakReference<StoreFeaturesListener> mListenerRef;

    /**
     * Starts running a new instance of the store features load task if one isn't
     * already running.
     */
    public static void startNewTask() {
        // The check and the assignment share one lock, so two callers cannot both start a task.
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                // Started with no listener, so its result only reaches StoreManager in
                // onPostExecute.
                sInstance = new StoreFeaturesLoadTask(null);
                sInstance.execute();
            }
        }
    }

    /**
     * Creates a new load task whose results will be provided to the given
     * listener.
     *
     * @param listener the listener for task results.
     */
    public StoreFeaturesLoadTask(StoreFeaturesListener listener) {
        // Weak reference: the task does not keep the listener alive. A collected listener gets no
        // callback.
        mListenerRef = new WeakReference<StoreFeaturesListener>(listener);
    }

    @Override
    protected TargetLocation doInBackground(Void... params) {
        TargetLocation store = null;
        final TargetApplication context = TargetApplication.getInstance();
        // Cancellation is checked before each network step, so a cancelled task stops at the next
        // check with a null store.
        if (!isCancelled()) {
            if (StoreManager.isMyStoreSet(context)) {
                final BaseTargetLocation setStore = StoreManager.getCurrentMyStore(context);
                if (!isCancelled() && setStore != null) {
                    ServiceResponse<List<TargetLocation>> response = null;
                    // Look up the set store by its number.
                    try {
                        // A thrown AppException leaves response null, which ends the lookup with a
                        // null store.
                        response = StoresServices
                            .getStoreByNumber(context, setStore.getStoreNumber());
                    }
                    catch (final AppException e) { }
                    if (!isCancelled() && response != null && response.hasValidData()) {
                        final List<TargetLocation> storeByNumList = response.getValidData();
                        if (storeByNumList != null && !storeByNumList.isEmpty()) {
                            // Only the first match by number is used. Its coordinates feed the
                            // features query.
                            final Address storeAddress = storeByNumList.get(0).getAddress();
                            if (!isCancelled() && storeAddress != null) {
                                // The provider name is a label only; just the latitude and
                                // longitude are used.
                                Location storeLocation = new Location("unknown");
                                storeLocation.setLatitude(storeAddress.getLatitude());
                                storeLocation.setLongitude(storeAddress.getLongitude());
                                // Execute a query on the store's location to get the store
                                // with its features.
                                try {
                                    final String storeQuery = GetStoresRequestSpec.formatLatLongQuery(storeLocation);
                                    // Perform the query, making sure to ask for store features in the response.
                                    final GetStoresRequestSpec storeSpec = new GetStoresRequestSpec();
                                    storeSpec.setQuery(storeQuery);
                                    storeSpec.setRadius(1); // An accurate query should only return one store.
                                    storeSpec.setLimit(1);
                                    storeSpec.setRequestStoreFeatures(true);
                                    final List<TargetLocation> storeLookup =
                                        StoresServices.getStores(context, null, storeSpec).getValidData();
                                    // An empty or missing result gives null, which the listener
                                    // receives as an error.
                                    store = storeLookup != null && !storeLookup.isEmpty() ? storeLookup.get(0) : null;
                                }
                                catch (final AppException e) { }
                            }
                        }
                    }
                }
            }
        }
        return store;
    }

    @Override
    protected void onPostExecute(TargetLocation store) {
        // Update the set store data cache.
        StoreManager.mergeSetStoreFeatures(store);

        // The store cache is merged first, even with a null store. The slot is cleared afterwards,
        // so startNewTask can start a new task.
        synchronized (sInstanceLock) {
            sInstance = null;
        }

        // Notify the listener, if valid reference is held.
        final StoreFeaturesListener listener = mListenerRef.get();
        // Null store means the lookup failed or was cancelled along the way.
        if (listener != null) {
            if (store != null) {
                listener.onStoreFeaturesLoadSuccess(store);
            }
            else {
                listener.onStoreFeaturesLoadError();
            }
        }
    }

    @Override
    protected void onCancelled(TargetLocation store) {
        // Handle the instance update.
        synchronized (sInstanceLock) {
            // A cancelled task skips onPostExecute, so the slot is released here too. Neither the
            // cache nor the listener is updated.
            sInstance = null;
        }
    }
}
