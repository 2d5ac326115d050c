/*
 * Pairs a store product with the lookup result set for it later.
 */
package com.elvivik.android.data.mapping;

import com.torreria.products.LookupResult;
import com.elvivik.android.data.products.IStoreProduct;
import com.elvivik.android.service.PointInsideServices;

/**
 * PILookupResult stores both an IStoreProduct and a LookupResult.
 */
public class PILookupResult {

    private IStoreProduct product;
    
    private LookupResult result;
    
    public PILookupResult(IStoreProduct product) {
        this.product = product;
    }
    
    public IStoreProduct getProduct() {
        return product;
    }
    
    public LookupResult getLookupResult() {
        // Before setLookupResult is called, or after it is called with null, this returns
        // PointInsideServices.EMPTY_RESULT instead of null.
        return (result == null ? PointInsideServices.EMPTY_RESULT : result);
    }
    
    public void setLookupResult(LookupResult result) {
        this.result = result;
    }
}
