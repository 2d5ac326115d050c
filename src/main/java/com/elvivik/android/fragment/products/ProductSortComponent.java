/*
 * Sort settings for the product list: best seller by default, price ascending and descending, and
 * new. Sort parameters are mapped to header buttons, and the component records whether the user
 * has sorted at all, which the list fragment reads for monitoring and analytics.
 */
package com.elvivik.android.fragment.products;

import com.elvivik.android.fragment.SortComponent;
import com.elvivik.ui.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class ProductSortComponent extends SortComponent {
    /**
     * Built once in the static block and made read-only; both price directions map to the same
     * price button.
     */
    private static final Map<String,Integer> mIdForSortType;

    /**
     * Becomes true on the first sort event and is never reset in this class, so it stays true for
     * the component's lifetime.
     */
    private boolean mHasBeenSorted = false;

    static {
        final Map<String,Integer> mIdForSortTypeMap = new HashMap<String, Integer>();
        mIdForSortTypeMap.put(BEST_SELLER_SORT_TYPE_PARAM, R.id.bestSellerBtn);
        mIdForSortTypeMap.put(PRICE_ASC_SORT_TYPE_PARAM, R.id.priceBtn);
        mIdForSortTypeMap.put(PRICE_DESC_SORT_TYPE_PARAM, R.id.priceBtn);
        mIdForSortTypeMap.put(NEW_SORT_TYPE_PARAM, R.id.newBtn);
        mIdForSortType = Collections.unmodifiableMap(mIdForSortTypeMap);
    }

    public ProductSortComponent(ProductListFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getButtonLayoutId() {
        return R.layout.plp_list_header;
    }

    @Override
    protected boolean enableSort() {
        return true;
    }

    @Override
    protected String getDefaultSortParam() {
        return BEST_SELLER_SORT_TYPE_PARAM;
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
    protected void setupAdditionalSortButtons(){
        //no additional buttons in this implementation
    }

    @Override
    protected Map<String,Integer> getSortParamToButtonIdMap(){
        return mIdForSortType;
    }

    @Override
    protected void onSortEvent() {
        // Called for any sort event, including one that picks the sort already active.
        mHasBeenSorted = true;
    }

    public boolean hasBeenSorted() {
        return mHasBeenSorted;
    }
}
