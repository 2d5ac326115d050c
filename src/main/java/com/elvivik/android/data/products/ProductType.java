package com.elvivik.android.data.products;

/**
 * Product types used to differentiate the actual type of product that we might have in regards to parent -- child
 * relationship types (not color, size, etc)
 */
public enum ProductType {
    /**
     * DEFAULT covers items with neither a collection nor a variation relationship.
     */
    DEFAULT,
    COLLECTION,
    VARIATION
}
