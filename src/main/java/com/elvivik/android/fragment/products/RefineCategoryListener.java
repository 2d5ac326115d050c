package com.elvivik.android.fragment.products;

import android.os.Bundle;

import com.elvivik.android.data.products.RefineCategoryData;

/**
 * Receives the category chosen in the refine category dialog.
 */
public interface RefineCategoryListener {
    /**
     * 
     * @param categorySelected
     *            - a Refine Category Data object for the selected value. If the top most category is
     *            selected, this will be null
     * @param categoryTree
     *            - a Bundle object that contains data describing the positional tree.
     */
    void onCategorySelected(RefineCategoryData categorySelected, Bundle categoryTree);

}
