/*
 * Gson target for a response whose products array becomes a list of ProductFF.
 */
package com.elvivik.android.data.products.ff;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductFFList {
    @SerializedName("products")
    public List<ProductFF> productList;
}
