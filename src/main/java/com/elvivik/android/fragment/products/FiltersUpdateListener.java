/*
 * Callback receiving a minimum stock level and an in-stock-only flag.
 */
package com.elvivik.android.fragment.products;

public interface FiltersUpdateListener {

    public void updateFilters(int minStockLevel, boolean inStockOnly);

}
