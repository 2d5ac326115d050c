package com.elvivik.android.mapping;

import com.torreria.products.ProductDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that maps keys (terms/productIds) to {@link ProductRecord}s.
 */
class RecordCache {
    
    /**
     * The keyed collection of product records. Should {@code synchronise} on access.
     */
    final Map<String, ProductRecord> records;

    public RecordCache() {
        records = new HashMap<String, ProductRecord>();
    }

    public RecordCache(final Map<String, ProductRecord> records) {
        this.records = records;
    }

    /**
     * Creates a new {@link RecordCache} that contains copies of the original's records.
     */
    public RecordCache deepCopyCache() {
        // The lock is held on the original map while it is copied; each record is a new
        // ProductRecord but shares its location object.
        final Map<String, ProductRecord> copyRecords;

        final Map<String, ProductRecord> originalRecords = records;
        synchronized (originalRecords) {
            copyRecords = new HashMap<String, ProductRecord>(originalRecords.size());
            for (final ProductRecord originalRecord : originalRecords.values()) {
                copyRecords.put(originalRecord.key, new ProductRecord(originalRecord));
            }
        }

        return new RecordCache(copyRecords);
    }

    /**
     * Bulk version of {@link #setRecordStatesWhere(int, int)}.
     */
    public void setAllRecordStates(final int state) {
        // MATCH_ALL_STATES (-1) is never a real state, so every record matches.
        this.setRecordStatesWhere(state, ProductRecord.MATCH_ALL_STATES);
    }

    /**
     * Performs a bulk state change (subject to state constraint).
     * 
     * @param newState the new state
     * @param oldState if the old state is not {@link ProductRecord#MATCH_ALL_STATES}, then the new state is only
     *            assigned to the records that are in this state.
     */
    public void setRecordStatesWhere(final int newState, final int oldState) {
        // This method takes no lock, so a caller working on a shared cache must hold it.
        for (final ProductRecord record : records.values()) {
            if (oldState == ProductRecord.MATCH_ALL_STATES || record.getState() == oldState) {
                record.setState(newState);
                // Moving to any state other than a found state drops the location.
                if (newState != ProductRecord.FOUND_MAP && newState != ProductRecord.FOUND_NO_MAP) {
                    record.clearLocation();
                }
            }
        }
    }

    /**
     * Provides a list of {@link ProductDesc} instances for the records that are eligible for mapping.
     * 
     * <p>
     * N.B. THE AFFECTED RECORDS' STATES ARE CHANGED TO {@link ProductRecord#SEARCH_IN_PROGRESS}.
     * </p>
     */
    public List<ProductDesc> toProductDescriptors() {
        final List<ProductDesc> descriptors = new ArrayList<ProductDesc>();
        for (ProductRecord record : records.values()) {

            final int state = record.getState();

            // Only unsearched or failed records are requested, so failed ones are retried.
            if ((state == ProductRecord.SEARCH_NOT_STARTED) || (state == ProductRecord.SEARCH_FAILED)) {
                final ProductDesc descriptor;
                // isSpecific decides whether the key is sent as a product id or as a search term.
                if (record.isSpecific) {
                    descriptor = ProductDesc.createWithProductId(record.key);
                } else {
                    descriptor = ProductDesc.createWithTerm(record.key);
                }
                descriptors.add(descriptor);
                record.setState(ProductRecord.SEARCH_IN_PROGRESS);
            }
        }
        return descriptors;
    }
}
