package com.elvivik.android.fragment.products;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.widget.Adapter;

import com.elvivik.android.adapters.ProductListItemAdapter;
import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.util.TypeUtils;

/**
 * Fragment class for Collections results
 */
public class ProductResultsFragment extends CollectionsListFragment {

    /**
     * Stores the title and the TCINs in a Bundle, together with the number of
     * items the API is expected to return.
     * 
     * @param arg
     *            - Title for the search
     * @param tcins
     *            - TCINs separated by commas
     * @return Bundle
     */
    public static Bundle createBundle(String arg, String tcins) {
        // The count comes from splitting on commas, so "111,222,333" stores 3. Trailing empty
        // entries are dropped, so "111,222," stores 2. A null list throws here.
        String[] tcinArray = tcins.split(",");

        // use the arg as the title of the fragment
        Bundle bundle = new Bundle();
        bundle.putString("title", arg);
        // store the TCINs this list holds
        bundle.putString("collectionsArray", tcins);
        // store the amount of items expected AFTER an api response. This will
        // help us make sure the API did return the TCINs we wanted.
        bundle.putInt("collectionsExpectedReturn", tcinArray.length);
        return bundle;
    }

    /**
     * Static constructor.
     *
     * @param args Bundle of parameters used for launching the results fragment
     * @return an instance of {@link com.elvivik.android.fragment.products.ProductResultsFragment} containing the argument
     */
    public static ProductResultsFragment newInstance(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }

        final ProductResultsFragment fragment = new ProductResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleOnLoadResults(IProductDetailListData data) {

        // Assumes data and the fragment arguments are non-null. A missing
        // "collectionsExpectedReturn" reads as 0, so no cut is made.
        int apiReturnedSize = data.getProductDetails().size(); // how many items
        // the API
        // returned
        int collectionsExpectedReturnSize = getArguments().getInt(
                "collectionsExpectedReturn");
        // the API didn't return all the items, cut it off.

        if (apiReturnedSize < collectionsExpectedReturnSize) {
            // Only a shortfall lowers the count: expected 10 and returned 7 gives mResultsCount
            // minus 3. Extra items leave it unchanged.
            mResultsCount -= collectionsExpectedReturnSize - apiReturnedSize;
        }

        // The first page replaces the adapter. Later pages append to the adapter built here, so
        // page 1 must load first.
        if (getPageNumber() == 1) {
            final Bundle akqaBundle = getArguments().getBundle(
                    "akqaPriceBundle");
            // add model
            setListAdapter(ProductListItemAdapter.newInstance(getActivity(),
                    data.getProductDetails(), akqaBundle));

            // handle sort once the first page is loaded
            handleSortOnLoadResults();
        }
        else {
            // A page that arrives successfully clears any earlier page-load error.
            mErrorOnNewPageLoad = false;
            getProductListItemAdapter().addAll(data.getProductDetails());
        }

    }

    private ProductListItemAdapter getProductListItemAdapter() {
        Adapter adapater = this.getListAdapter();
        Class<ProductListItemAdapter> type = ProductListItemAdapter.class;
        return TypeUtils.asRequiredType(adapater, type);
    }

}
