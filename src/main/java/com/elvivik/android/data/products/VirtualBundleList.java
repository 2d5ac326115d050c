package com.elvivik.android.data.products;

import android.os.Parcelable;

import java.util.List;

/**
 * Virtual bundle list data for dealing with details for a list of bundled virtual products.
 */
public interface VirtualBundleList extends Parcelable {
    public interface ListTypes {
        /**
         * List type string for mandatory lists. Compare it with equals.
         */
        public final static String MANDATORY = "mandatory";
    }

    public boolean isMandatory();

    public String getListType();

    public String getListIdentifer();

    public String getListName();

    public List<? extends ProductDetailData> getSKUs();

    /**
     * A boxed Double; unboxing a null value throws NullPointerException.
     */
    public Double getLowestPrice();

}
