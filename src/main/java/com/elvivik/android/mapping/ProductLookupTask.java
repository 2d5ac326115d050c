/*
 * Runs a product location lookup on a background thread against a private copy of the locator's
 * record cache, then merges the changed records back into the shared cache on the main thread and
 * notifies listeners. Subclasses supply lookupProducts, which works on the copy and returns the
 * records to merge. Records still marked in progress after a successful lookup count as not found.
 * Results are dropped if the locator's store changed after the task was created.
 */
package com.elvivik.android.mapping;

import android.os.AsyncTask;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.omniture.ItemMappingFailureEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ProductLookupTask extends AsyncTask<Void, Void, List<ProductRecord>> {
    
    /** The locator whose cache this task reads and updates. */
    final ProductLocator2 locator;
    
    /**
     * Store at creation time; onPostExecute compares it with the locator's current store before
     * merging.
     */
    protected final String mTaskStoreNumber;

    private final boolean mResetAllRecords;

    public ProductLookupTask(final ProductLocator2 locator, final String storeNumber,
            final boolean resetAllRecords) {
        super();
        this.locator = locator;
        mTaskStoreNumber = storeNumber;
        mResetAllRecords = resetAllRecords;
    }

    /**
     * The returned list must be mutable, because records not found are appended to it after the
     * lookup.
     */
    protected abstract List<ProductRecord> lookupProducts(final RecordCache recordCache)
            throws AppException;

    @Override
    protected List<ProductRecord> doInBackground(final Void... params) {

        // Working on a copy keeps the background search from changing records that the main thread
        // reads; the copy is taken while holding the shared map's lock.
        final RecordCache recordCache = locator.mCache.deepCopyCache();

        if (mResetAllRecords) {
            // A reset makes every record eligible for lookup again and clears its location.
            recordCache.setAllRecordStates(ProductRecord.SEARCH_NOT_STARTED);
        }

        final List<ProductRecord> records;
        if (!locator.isStoreSet()) {
            // If store is unknown, we cannot do anything
            records = Collections.emptyList();
        } else {
            try {
                records = lookupProducts(recordCache);
            } catch (final AppException sdkClientException) {
                // The list holds the same record objects that are set to SEARCH_FAILED just below,
                // so the returned records carry that state with no location.
                final List<ProductRecord> failedRecords = new ArrayList<ProductRecord>();
                for (final ProductRecord record : recordCache.records.values()) {
                    if (record.getState() == ProductRecord.SEARCH_IN_PROGRESS) {
                        failedRecords.add(record);
                    }
                }
                // mark the records that were being searched as failed
                recordCache.setRecordStatesWhere(ProductRecord.SEARCH_FAILED,
                        ProductRecord.SEARCH_IN_PROGRESS);
                return failedRecords;
            }

            final List<String> notFoundKeys = new ArrayList<String>();

            for (final ProductRecord record : recordCache.records.values()) {
                if (record.getState() == ProductRecord.SEARCH_IN_PROGRESS) {
                    // It was in the request, so it wasn't found
                    record.setState(ProductRecord.NOT_FOUND);
                    records.add(record);
                    notFoundKeys.add(record.key);
                }
            }

            if (!notFoundKeys.isEmpty()) {
                new ItemMappingFailureEvent(notFoundKeys).trackEvent();
            }
        }

        return records;
    }

    @Override
    protected void onPostExecute(final List<ProductRecord> records) {
        // The store number references are compared; when they differ, the results are dropped and
        // listeners are not told.
        if (records != null && mTaskStoreNumber == locator.mStoreNumber) {
            
            // This bit needs to sync on the cache
            synchronized (locator.mCache) {
                for (final ProductRecord record : records) {
                    // Records are replaced by key; cache entries not in the list stay as they
                    // were.
                    locator.mCache.records.put(record.key, record);
                }
            }
            
            locator.notifyListeners();
        }
    }
}
