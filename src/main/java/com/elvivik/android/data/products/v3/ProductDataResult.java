package com.elvivik.android.data.products.v3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model whose item list sits under the product_composite_response object.
 */
public class ProductDataResult {

    @SerializedName("product_composite_response")
    private ProductResponse mProductResponse;

    public ProductResponse getProductResponse() {
        return mProductResponse;
    }

    /**
     * Json field names of the product data result
     */
    interface Json {

        String ITEMS = "items";
        String PRODUCT_COMPOSITE_RESPONSE = "product_composite_response";

    }

    public static class ProductResponse {

        @SerializedName(Json.ITEMS)
        private List<ProductData> mItems = new ArrayList<ProductData>();

        public List<ProductData> getItems() {
            return mItems;
        }

        /**
         * Gets the first product in the list, or null if there isn't one
         */
        public ProductData getItem() {
            // Returns null for both a null list and an empty one.
            return (mItems == null || mItems.size() == 0 ? null : mItems.get(0));
        }

        public int getTotalItemCount() {
            // Expects mItems to be non-null; the initializer gives an empty list when the key is
            // absent.
            return mItems.size();
        }
    }
}
