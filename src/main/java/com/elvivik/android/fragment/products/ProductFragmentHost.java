package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.ItemDetailSection;

/**
 * Hosting interface for the product page controllers; hides the implementation details of the fragment.
 */
public interface ProductFragmentHost {
    Bundle getArguments();

    /**
     * Shows the given fragment; used to open the review list and write-review screens.
     */
    void show(Fragment fragment);

    void setExpandedDetailFragment(ItemDetailSection itemDetailSection);

    void detachActionBar();

    ProductDetailData getProduct();
}
