/*
 * Pages through a list of product identifiers passed under "collections" and loads product details
 * for one page at a time. loadProductList writes the current page's slice into the arguments as a
 * comma-separated "collectionsArray" string, then starts or restarts the loader. onCreateLoader
 * hands that string to a ProductDetailLoader. onLoadFinished sends the result to the results or
 * error handler, clears the loading-more state and destroys the loader, so each page request
 * begins with a new one.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.fragment.NoSortProductListFragmentSort;
import com.elvivik.android.fragment.ProductListFragment;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.ProductDetailLoader;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

public abstract class CollectionsListFragment extends ProductListFragment<IProductDetailListData> implements
        AdapterView.OnItemClickListener {

    @Override
    public int getLoaderId() {
        return 13000;
    }

    /**
     * The slice has to be written into pageArgs before the loader starts, because onCreateLoader
     * reads "collectionsArray" from these same arguments.
     */
    @Override
    public void loadProductList(final Bundle pageArgs) {
        if (pageArgs.containsKey("collections")) {
            generateTCINSubList(pageArgs);
        }
        final Loader<?> mLoader = getLoaderManager().getLoader(getLoaderId());
        // onLoadFinished destroys the loader, so usually none exists and initLoader creates one.
        // restartLoader covers a loader that is still present, which initLoader would otherwise
        // reuse with its old arguments.
        if ((mLoader == null) || mLoader.isReset() == true) {
            getLoaderManager().initLoader(getLoaderId(), pageArgs, this);
        }
        else {
            getLoaderManager().restartLoader(getLoaderId(), pageArgs, this);
        }
    }

    private void generateTCINSubList(final Bundle pageArgs) {
        final int pageLimit = getResources().getInteger(R.integer.pdp_collections_pagesize);

        List<String> collectionsList = pageArgs.getStringArrayList("collections");
        // The total is taken only on a fresh load, so appending later pages keeps the size of the
        // whole list rather than one page's count.
        if(!mLoadingMore) {
            mResultsCount = collectionsList.size();
        }
        // Page numbers start at 1. With a page size of 10, page 3 of a 25-item list gives
        // startIndex 20 and endIndex 30, clipped to 25, so five identifiers are sent and 5 is
        // stored as the expected return.
        int startIndex = (getPageNumber() - 1) * pageLimit;
        int endIndex = startIndex + pageLimit;
        if(endIndex > collectionsList.size()) {
            endIndex = collectionsList.size();
        }
        String[] sublist = collectionsList.subList(startIndex, endIndex).toArray(new String[]{});
        String collectionsStr = StringUtils.createSeparatedString(sublist, ",");
        pageArgs.putString("collectionsArray", collectionsStr);
        pageArgs.putInt("collectionsExpectedReturn", sublist.length);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final ProductItemData item = (ProductItemData) adapterView.getAdapter().getItem(position);
        if (item != null) {
            final String tcin = item.getTcin();
            // The price bundle is keyed by identifier. A missing bundle, or an item absent from
            // it, leaves the weekly ad price null in the bundle passed on.
            Bundle bundle = getArguments();
            Bundle akqaPriceBundle = bundle.getBundle("akqaPriceBundle");
            String curWeeklyAdPrice = null;

            if (akqaPriceBundle != null) {
                curWeeklyAdPrice = akqaPriceBundle.getString(tcin);
            }
            if (mNavigationListener != null) {
                Bundle akqaBundle = new Bundle();
                akqaBundle.putString("weeklyAdPrice", curWeeklyAdPrice);
                akqaBundle.putString("weeklyAdPromotionTag", item.getPromotionalTag());
                final ProductFragmentBuilder builder = new ProductFragmentBuilder(tcin, getTrackingData(tcin));
                mNavigationListener.showFragment(builder.setAkqaBundle(akqaBundle));
            }
        }
    }

    @Override
    public final void onLoadFinished(final Loader<LoaderResult<ServiceResponse<IProductDetailListData>>> loader,
            final LoaderResult<ServiceResponse<IProductDetailListData>> result) {

        // An exception takes precedence over any data, and a response without valid data is
        // reported with the generic connection error string.
        final Exception error = result.getException();
        if (error != null) {
            handleOnLoadError(error);
        }
        else if (result.getData().hasValidData()) {
            final IProductDetailListData productList = result.getData().getValidData();
            handleOnLoadResults(productList);
        }
        else {
            handleOnLoadError(getString(R.string.error_connecting_to_target));
        }
        // These resets run on every outcome, so the page spinner hides and the next page load gets
        // a new loader.
        mLoadingMore = false;
        mPageLoadingContainer.setVisibility(View.GONE);
        getLoaderManager().destroyLoader(getLoaderId());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.plp_content_with_cart_flow;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.plp_list_footer;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnClickListener() {
        return this;
    }

    @Override
    protected String getTitle() {
        if (getArguments().containsKey("title")) {
            return StringUtils.capitalizeFirstCharInWord(getArguments().getString("title"));
        }
        return getString(R.string.collections);
    }

    @Override
    protected SortComponent getNewSortComponent() {
        return new NoSortProductListFragmentSort(this);
    }

    /**
     * The count is ignored, and the title is refreshed with the same two flags every time.
     */
    @Override
    protected void updateTitle(final int topCount) {
        updateTitle(true, false);
    }

    @Override
    protected TrackProductParcel getTrackingData(final String tcin) {
        return null;
    }

    @Override
    public void handleOnLoadError(final String error) {
        // A failure on the first page replaces the list with error text. On later pages the rows
        // already shown stay, only the page error container appears, and mErrorOnNewPageLoad
        // records the failure.
        if (getPageNumber() == 1) {
            setErrorText(error);
        }
        else {
            mPageErrorContainer.setVisibility(View.VISIBLE);
            mErrorOnNewPageLoad = true;
        }
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<IProductDetailListData>>> onCreateLoader(final int id, final Bundle args) {
        // args is the page bundle given to initLoader or restartLoader, and it carries
        // "collectionsArray" only when it came with "collections".
        return new ProductDetailLoader(getActivity(), args.getString("collectionsArray"));
    }
}
