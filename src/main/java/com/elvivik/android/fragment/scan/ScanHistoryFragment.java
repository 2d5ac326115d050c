/*
 * Lists the products from the device's barcode scan history, reusing the scan-results screen with
 * its own title and empty-state text. It gathers product ids from BarcodeScanHistory rather than
 * from fragment arguments, so newInstance stores an empty Bundle.
 */
package com.elvivik.android.fragment.scan;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;

import com.elvivik.android.barcode.BarcodeScanHistory;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.NullProductDetailLoader;
import com.elvivik.android.loaders.ProductDetailLoader;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryFragment extends ScanResultsFragment {

    public static ScanHistoryFragment newInstance() {
        final ScanHistoryFragment fragment = new ScanHistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<IProductDetailListData>>> onCreateLoader(int id, Bundle args) {
        // The history is rebuilt on every onCreateLoader call, so each new loader reflects the
        // scans stored at that moment.
        final List<IBarcodeScanItemData> scanItems = new BarcodeScanHistory(getActivity()).buildHistoryItems();

        List<String> tcins = new ArrayList<String>();
        for (IBarcodeScanItemData item : scanItems) {
            String tcin = item.getTcin();
            // Blank ids are dropped, so history ids "123", "" and "456" become the single request
            // "123,456".
            if (StringUtils.isNotBlank(tcin)) {
                tcins.add(tcin);
            }
        }

        AsyncDataLoader<ServiceResponse<IProductDetailListData>> loader;
        // Here even one id goes to the network, while the parent only requests when there are two
        // or more ids.
        if (tcins.size() > 0) {
            String delimitedTcins = TextUtils.join(",", tcins);
            loader = new ProductDetailLoader(getActivity(), delimitedTcins);
        } else {
            // The empty-state text is set before any load completes. This class never fills the
            // parent's private mPendingScanItems, so if the null loader yields neither data nor an
            // exception, handleSingleScanResults also reports no results.
            handleNoScanResults();
            loader = new NullProductDetailLoader(getActivity());
        }
        
        return loader;
    }

    @Override
    protected void handleNoScanResults() {
        setNoResultsText(getResources().getString(R.string.scan_history_empty), Gravity.CENTER, false);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.scan_history_title);
    }
}
