/*
 * A SortComponent for listings that cannot be sorted. enableSort returns false, so
 * ProductListFragment skips inflating, setting up, adding and showing the sort button group. The
 * sort parameters and the button map come back null, the layout id is 0, and the setup and event
 * hooks do nothing.
 */
package com.elvivik.android.fragment;

import com.elvivik.android.data.products.IProductListPageData;

import java.util.Map;

/**
 * Sort component for listings that do not support sorting.
 */

public class NoSortProductListFragmentSort extends SortComponent {

    public NoSortProductListFragmentSort(ProductListFragment<? extends IProductListPageData> container) {
        super(container);
    }

    @Override
    protected int getButtonLayoutId() {
        return 0;
    }

    @Override
    protected boolean enableSort() {
        return false;
    }

    @Override
    protected String getDefaultSortParam() {
        return null;
    }

    @Override
    protected String getPriceAscSortParam() {
        return null;
    }

    @Override
    protected String getPriceDescSortParam() {
        return null;
    }

    @Override
    protected void setupAdditionalSortButtons() {

    }

    @Override
    protected Map<String, Integer> getSortParamToButtonIdMap() {
        return null;
    }

    @Override
    protected void onSortEvent() {

    }

}
