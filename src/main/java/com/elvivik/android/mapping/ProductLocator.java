/*
 * Registers lookup listeners and returns the cached location record for a product.
 */
package com.elvivik.android.mapping;

public interface ProductLocator {
    
    void registerListener(ProductLookupListener listener);

    void unregisterListener(ProductLookupListener listener);

    ProductRecord getCachedLocationRecord(MappableProduct product);
}
