/*
 * Product that can be placed on the map by a locator key, which may name a specific product.
 */
package com.elvivik.android.mapping;

public interface MappableProduct {

    public String getLocatorKey();

    public boolean isSpecificProduct();
}
