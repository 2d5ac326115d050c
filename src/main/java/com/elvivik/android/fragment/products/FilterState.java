/*
 * Snapshot of a product filter selection: facet ids, refine category, min and max price in
 * pennies, and a category tree bundle. copyFrom gives this state its own facet set but shares the
 * category object, and leaves the tree bundle alone. resetTo copies in the same way and then
 * replaces the tree with an empty bundle.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;

import com.elvivik.android.data.products.RefineCategoryData;

import java.util.HashSet;
import java.util.Set;

class FilterState {
    public FilterState(Set<String> facetSet, RefineCategoryData category, int minPrice, int maxPrice) {
        mFacetSet = facetSet;
        mCategory = category;
        mMinPriceInPennies = minPrice;
        mMaxPriceInPennies = maxPrice;
    }

    public void resetTo(FilterState state) {
        copyFrom(state);
        // Wipe out the category tree bundle
        mCategoryTreeBundle = new Bundle();
    }

    public void copyFrom(FilterState state) {
        // The new HashSet means later edits to either state's facets do not affect the other.
        mFacetSet = new HashSet<String>(state.mFacetSet);
        mCategory = state.mCategory;
        mMinPriceInPennies = state.mMinPriceInPennies;
        mMaxPriceInPennies = state.mMaxPriceInPennies;
    }

    public boolean equalTo(FilterState other) {
        boolean isEqual = mFacetSet.equals(other.mFacetSet)
                && mMaxPriceInPennies == other.mMaxPriceInPennies
                && mMinPriceInPennies == other.mMinPriceInPennies;
        // The category is compared only when this state has one. A null category here matches any
        // other category.
        if (mCategory != null) {
            isEqual = isEqual && mCategory.equalsCategoryId(other.mCategory);
        }

        return isEqual;
    }

    /**
     * Looks only at the price bounds; facet and category changes are ignored.
     */
    public boolean hasPriceChanged(FilterState other) {
        return mMaxPriceInPennies != other.mMaxPriceInPennies
                || mMinPriceInPennies != other.mMinPriceInPennies;
    }

    RefineCategoryData mCategory;
    Set<String> mFacetSet = new HashSet<String>();
    int mMinPriceInPennies;
    int mMaxPriceInPennies;
    Bundle mCategoryTreeBundle = new Bundle();
}
