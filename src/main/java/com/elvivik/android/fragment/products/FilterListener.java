/*
 * Callback for filter results: the chosen facets, selected facet ids, price bounds as strings,
 * category, category tree and refinement types, or a signal that the filters were cleared.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;

import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.omniture.RefinementType;

import java.util.List;
import java.util.Set;

public interface FilterListener {
    void onFilterSelected(String facets, Set<String> selectedFacetSet, String minPrice, String maxPrice,
            RefineCategoryData category, Bundle categoryTree, List<RefinementType> refinementTypes);

    void onFilterCleared();
}
