/*
 * Keeps one record per locator key of where a product sits in the current store, and fills in
 * missing locations in the background. locateProducts adds a record under the cache lock for each
 * new key. Once initialize has given a store number, it also starts a LookupTask bound to that
 * number. The task asks the map service about the records and marks each answered one as found,
 * with or without map coordinates. Switching stores resets every record to not started and
 * notifies listeners, and readers fetch records through getCachedLocationRecord under the same
 * lock.
 */
package com.elvivik.android.mapping;

import com.torreria.maps.PILocation;
import com.torreria.products.LookupResult;
import com.elvivik.android.data.pointinside.PiProductLocationWrapper;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.service.PointInsideServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds where products are in the current store and caches a {@link ProductRecord} for each,
 * keyed by the product's locator key. Listeners are told whenever records change.
 */
public class ProductLocator2 implements ProductLocator {

    /**
     * Every read or write of the records map here goes through synchronized(mCache). That is the
     * lock shared by these calls and the lookup task.
     */
    final RecordCache mCache = new RecordCache();

    /**
     * Number of the store the records belong to; a look-up started for another store is dropped.
     */
    String mStoreNumber;

    private final List<ProductLookupListener> mListeners = new ArrayList<ProductLookupListener>();

    /**
     * Sets the store to locate products in. A new store resets every record so it is looked up
     * again.
     */
    public void initialize(final BaseTargetLocation store, final String source) {
        final String storeNumber = store != null ? store.getStoreNumber() : null;
        // A null-aware inequality. Null to "1234" and "1234" to "5678" both count as a change.
        // "1234" to "1234" and null to null do nothing, so calling initialize again for the same
        // store keeps the locations already found.
        if (storeNumber == null ? mStoreNumber != null : !storeNumber.equals(mStoreNumber)) {
            mStoreNumber = storeNumber;
            synchronized (mCache) {
                // Records are reset, not removed, so the products asked for before are searched
                // again for the new store. That happens on the next lookup, which only
                // locateProducts starts.
                mCache.setAllRecordStates(ProductRecord.SEARCH_NOT_STARTED);
            }
            notifyListeners();
        }
    }

    boolean isStoreSet() {
        return mStoreNumber != null;
    }

    /**
     * Adds a record for each product not known yet and looks up the ones not searched.
     */
    public void locateProducts(final List<? extends MappableProduct> products) {
        if (products == null) {
            return;
        }
        synchronized (mCache) {
            for (final MappableProduct product : products) {
                final String key = product.getLocatorKey();
                // Products without a key are skipped. A key already present keeps its record and
                // state, so a duplicate in the list or a repeated call never resets a found
                // location.
                if (key != null && !mCache.records.containsKey(key)) {
                    mCache.records.put(key, new ProductRecord(key, product.isSpecificProduct()));
                }
            }
        }
        // With no store set, the new records only wait. They are searched when a later
        // locateProducts call runs after initialize has set a store.
        if (isStoreSet()) {
            // The store number current at start is handed to the task, so its answers can be told
            // apart from those of a store set later.
            new LookupTask(this, mStoreNumber).execute();
        }
    }

    @Override
    public void registerListener(final ProductLookupListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(final ProductLookupListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public ProductRecord getCachedLocationRecord(final MappableProduct product) {
        final String key = product != null ? product.getLocatorKey() : null;
        if (key == null) {
            return null;
        }
        synchronized (mCache) {
            return mCache.records.get(key);
        }
    }

    void notifyListeners() {
        // Iterates over a copy so a listener may register or unregister itself inside its callback
        // without a ConcurrentModificationException.
        for (final ProductLookupListener listener : new ArrayList<ProductLookupListener>(mListeners)) {
            listener.onProductLookupFinished();
        }
    }

    /**
     * Asks the map service where the records not searched yet are.
     */
    static class LookupTask extends ProductLookupTask {

        LookupTask(final ProductLocator2 locator, final String storeNumber) {
            super(locator, storeNumber, false);
        }

        @Override
        protected List<ProductRecord> lookupProducts(final RecordCache recordCache) throws AppException {
            final List<ProductRecord> changed = new ArrayList<ProductRecord>();
            final List<com.torreria.products.ProductDesc> descriptors = recordCache.toProductDescriptors();
            // No request is sent when there is nothing to ask about, and the empty list reports
            // that no record changed.
            if (descriptors.isEmpty()) {
                return changed;
            }
            for (final LookupResult result : PointInsideServices.lookupProducts(mTaskStoreNumber, descriptors)) {
                // Answers are matched back to records by key. An unknown or missing key, a missing
                // product, or a missing first location leaves the record untouched and out of the
                // changed list.
                final ProductRecord record = result.key != null ? recordCache.records.get(result.key) : null;
                if (record == null || result.product == null || result.product.locations == null
                        || result.product.locations.isEmpty() || result.product.locations.get(0) == null) {
                    continue;
                }
                // Only the first location is used when the service returns several.
                final PILocation location = result.product.locations.get(0);
                record.setLocation(new PiProductLocationWrapper(location));
                // FOUND_MAP needs zone, x and y all present. For example, a location with a zone
                // and x but no y becomes FOUND_NO_MAP: known, but not drawable on the map.
                record.setState(location.zone != null && location.x != null && location.y != null
                        ? ProductRecord.FOUND_MAP : ProductRecord.FOUND_NO_MAP);
                changed.add(record);
            }
            return changed;
        }
    }
}
