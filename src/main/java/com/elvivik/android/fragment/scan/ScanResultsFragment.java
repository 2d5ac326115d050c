/*
 * Shows product details for barcode scan items passed in through the arguments, or opens one
 * product directly when only one item was scanned. newInstance stores the items under "scanItems",
 * and onCreateLoader reads them into mPendingScanItems. It then chooses a network
 * ProductDetailLoader for two or more ids and a NullProductDetailLoader otherwise. onLoadFinished
 * routes the result to error handling, to the list adapter, or to handleSingleScanResults, which
 * posts a DPCI bundle to ProductDetailsHandler. mPendingScanItems, mResultsCount and mHideTitle
 * carry state between these steps, and the loader is destroyed after every result.
 */
package com.elvivik.android.fragment.scan;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.elvivik.android.adapters.ProductListItemAdapter;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.fragment.NoSortProductListFragmentSort;
import com.elvivik.android.fragment.ProductDetailsHandler;
import com.elvivik.android.fragment.ProductListFragment;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.NullProductDetailLoader;
import com.elvivik.android.loaders.ProductDetailLoader;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ScanResultsFragment extends ProductListFragment<IProductDetailListData> {
    /**
     * handleSingleScanResults reads this list to choose between opening the first item and showing
     * the empty message.
     */
    private ArrayList<IBarcodeScanItemData> mPendingScanItems = new ArrayList<IBarcodeScanItemData>();

    /**
     * Receives the single-item message from handleSingleScanResults; onDestroyView clears its
     * queue.
     */
    private final ProductDetailsHandler mHandler = new ProductDetailsHandler(this);
    /**
     * Starts true and becomes false only when handleOnLoadResults gets a positive count; hideTitle
     * reports it.
     */
    protected boolean mHideTitle = true;
    /**
     * The default item click opens product details for the tapped row with barcode-scan tracking
     * data; setOnClickListener can replace it.
     */
    protected AdapterView.OnItemClickListener mScanDataClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long id) {
            IProductDetailData details = (IProductDetailData) adapterView.getAdapter().getItem(index);
            // A null item is ignored, so the tap does nothing.
            if (details != null) {
                final String tcin = details.getTcin();
                TrackProductParcel productParcel = getTrackingData(tcin, details.getUPC());
                showProductDetails(tcin, productParcel);
            }
        }
    };

    /**
     * The list must not be null, because onCreateLoader iterates it directly after reading it
     * back.
     */
    public static ScanResultsFragment newInstance(ArrayList<IBarcodeScanItemData> scanItems) {
        final ScanResultsFragment fragment = new ScanResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("scanItems", scanItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // scan results never show the title container
        mTitleContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // we want to remove all callbacks in this handler or else pending messages will hold a reference to this
        // fragment, preventing it from being GC'd
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.plp_content;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.plp_list_footer;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.scan_results);
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<IProductDetailListData>>> onCreateLoader(int index, Bundle args) {
        final Bundle filterArgs = getArguments();
        // Replaces the pending list with the one from newInstance, so every loader creation starts
        // again from the arguments.
        mPendingScanItems = filterArgs.getParcelableArrayList("scanItems");
        List<String> tcins = new ArrayList<String>();
        for (IBarcodeScanItemData item : mPendingScanItems) {
            tcins.add(item.getTcin());
        }

        AsyncDataLoader<ServiceResponse<IProductDetailListData>> loader;
        // Ids "A" and "B" become "A,B" and one network request. One id or none go to the null
        // loader, and onLoadFinished then handles them without a request.
        if (tcins.size() > 1) {
            String delimitedTcins = TextUtils.join(",", tcins);
            loader = new ProductDetailLoader(getActivity(), delimitedTcins);
        } else {
            // single item handled immediately, don't perform a network request
            loader = new NullProductDetailLoader(getActivity());
        }
        
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<ServiceResponse<IProductDetailListData>>> loader,
            LoaderResult<ServiceResponse<IProductDetailListData>> result) {
        // A null payload without an exception takes the single-item path. That path also covers
        // zero items, which handleSingleScanResults reports as no results.
        if (result.getData() != null || result.getException() != null) { // is null when one scan result
            Exception e = result.getException();

            if (e != null) {
                handleOnLoadError(e);
            } else {
                final ServiceResponse<IProductDetailListData> args = result.getData();
                // A response without valid data is reported with the connection-error string
                // instead of an exception.
                if (args.hasValidData()) {
                    this.handleOnLoadResults(args.getValidData());
                } else {
                    this.handleOnLoadError(getResources().getString(R.string.error_connecting_to_target));
                }
            }
        } else {
            handleSingleScanResults();
        }
        // Destroying the loader after each result means LoaderManager keeps no result, and a later
        // initLoader with this id calls onCreateLoader again.
        getLoaderManager().destroyLoader(getLoaderId());
    }

    protected void handleSingleScanResults() {
        // For the local path the count is the number of scanned items, for example 1 for a single
        // scan, with no server total involved.
        mResultsCount = mPendingScanItems.size();
        final int scanSize = mPendingScanItems.size();
        if (scanSize > 0) {
            IBarcodeScanItemData scanItem = mPendingScanItems.get(0);
            TrackProductParcel trackingParcel = getTrackingData(scanItem.getTcin(), scanItem.getPrimaryUpc());
            // Only the first item's DPCI and tracking parcel are sent. Sending through mHandler
            // enqueues the work as a message, which onDestroyView can still cancel.
            Bundle bundle = ProductDetailsHandler.createBundleWithDPCI(scanItem.getDpci(), trackingParcel);
            Message message = Message.obtain();
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else {
            handleNoScanResults();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleOnLoadResults(IProductDetailListData details) {

        final List<ProductItemData> productDetails = details.getProductDetails();
        // The count comes from getTotalItemCount, not from the size of productDetails, and it
        // drives both the empty check and the title.
        mResultsCount = details.getTotalItemCount();
        if (mResultsCount > 0) {
            mHideTitle = false;
            // The loading flag and the page-loading container are cleared before the adapter is
            // set, so the list replaces the loading state.
            mLoadingMore = false;
            mPageLoadingContainer.setVisibility(View.GONE);

            setListAdapter(ProductListItemAdapter.newInstance(getActivity(), productDetails));
            updateTitle(mResultsCount);
        } else {
            handleNoScanResults();
        }
    }

    @Override
    protected SortComponent getNewSortComponent() {
        return new NoSortProductListFragmentSort(this);
    }

    protected void handleNoScanResults() {
        setNoResultsText(getResources().getString(R.string.no_scan_results), Gravity.CENTER, false);
    }

    @Override
    public int getLoaderId() {
        // The same fixed id is used by the destroyLoader call in onLoadFinished;
        // ScanHistoryFragment inherits it as well.
        return 12000;
    }

    public void setOnClickListener(final AdapterView.OnItemClickListener scanDataClickListener) {
        mScanDataClickListener = scanDataClickListener;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnClickListener() {
        return mScanDataClickListener;
    }

    @Override
    protected boolean hideTitle() {
        return mHideTitle;
    }

    @Override
    protected TrackProductParcel getTrackingData(String tcin) {
        getTrackingData(tcin, null);
        return null;
    }

    protected TrackProductParcel getTrackingData(String tcin, String upc) {
        // Each parcel combines the fixed page strings with the given tcin, stores the UPC as the
        // barcode and adds one extra event.
        final TrackProductParcel parcel = new TrackProductParcel("barcode scan search",
                "android: products: barcode: product details", "android: products", tcin,
                "products: barcode: product details", "android: products: barcode",
                "android: products: barcode: product details", "android: products: barcode: product details");
        parcel.setBarcode(upc);
        parcel.addAdditionalEvents("event13");
        return parcel;
    }
}
