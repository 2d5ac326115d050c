/*
 * Supplies product name and DPCI, and starts a Fiats search on request.
 */
package com.elvivik.android.fragment.products;

public interface ProductStockHost {

    public void onFiatsSearch();

    public String getProductName();

    public String getDPCI();
}
