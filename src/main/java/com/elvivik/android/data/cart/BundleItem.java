/*
 * Read-only pairing of a category name with a product name.
 */
package com.elvivik.android.data.cart;

public interface BundleItem {

    public String getCategoryName();

    public String getProductName();

}
