package com.elvivik.android.fragment.products;

import com.elvivik.android.fragment.SortComponent;
import com.elvivik.ui.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects together sort-related state for search results fragment
 * 
 */
/* package */ class SearchSortHeader extends SortComponent {

    // This map relates sort types to the button IDs. The relationships are not one-to-one, a single button can
    // apply to multiple sort types.
    private static final Map<String, Integer> mIdForSortType;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(BEST_SELLER_SORT_TYPE_PARAM, R.id.bestSellerBtn);
        // Both price directions map to the same button, so either one highlights priceBtn.
        map.put(PRICE_ASC_SORT_TYPE_PARAM, R.id.priceBtn);
        map.put(PRICE_DESC_SORT_TYPE_PARAM, R.id.priceBtn);
        map.put(RELEVANCE_SORT_TYPE_PARAM, R.id.relevanceBtn);
        // Built once and made unmodifiable, because getSortParamToButtonIdMap hands this same
        // instance to every caller.
        mIdForSortType = Collections.unmodifiableMap(map);
    }

    /**
     * Indicates if the header has been sorted on yet.
     */
    private boolean mHasBeenSorted = false;

    public SearchSortHeader(SearchResultsFragment searchFragment) {
        super(searchFragment);
    }

    @Override
    protected int getButtonLayoutId() {
        return R.layout.prd_search_header;
    }

    @Override
    protected boolean enableSort() {
        return true;
    }

    @Override
    protected String getDefaultSortParam() {
        // Relevance is the sort used before the user picks one.
        return RELEVANCE_SORT_TYPE_PARAM;
    }

    @Override
    protected String getPriceAscSortParam() {
        return PRICE_ASC_SORT_TYPE_PARAM;
    }

    @Override
    protected String getPriceDescSortParam() {
        return PRICE_DESC_SORT_TYPE_PARAM;
    }

    @Override
    protected void setupAdditionalSortButtons() {
        // No additional sort buttons to initialize
    }

    @Override
    protected Map<String, Integer> getSortParamToButtonIdMap() {
        return mIdForSortType;
    }

    @Override
    protected void onSortEvent() {
        // Only ever set to true; nothing in this class resets it.
        mHasBeenSorted = true;
    }

    /**
     * Indicates if the header has been sorted on yet.
     * 
     * @return true once a sort event has occurred
     */
    public boolean hasBeenSorted() {
        return mHasBeenSorted;
    }

}
