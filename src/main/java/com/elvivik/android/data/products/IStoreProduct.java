package com.elvivik.android.data.products;

import android.os.Parcelable;

import com.elvivik.android.mapping.MappableProduct;

/**
 * Not called directly but implemented by other types.
 */
public interface IStoreProduct extends Parcelable, TCINProduct, MappableProduct {

    String getDpci();

    String getTitle();

    /**
     * Redeclared from TCINProduct, so implementers supply one getTcin for all parents.
     */
    @Override
    String getTcin();

}
