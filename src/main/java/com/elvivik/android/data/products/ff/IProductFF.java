/*
 * Parcelable read-only view of a product id and its linked stores.
 */
package com.elvivik.android.data.products.ff;

import android.os.Parcelable;

import com.elvivik.android.data.stores.StoreFF;

import java.util.List;

public interface IProductFF extends Parcelable {
    String getProductId();

    List<StoreFF> getStoreList();
}
