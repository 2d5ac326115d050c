/*
 * Receives Messages whose data Bundle names a product by DPCI or TCIN, as built by the two static
 * factories. It opens that product's details in the ProductListFragment the handler was created
 * for. handleMessage reads the id and its type, pops one back-stack entry from the fragment's
 * FragmentManager, and then calls showProductDetails with the tracking parcel. The fragment is
 * held through a WeakReference, so a message that arrives after the fragment has been collected is
 * dropped.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;

import java.lang.ref.WeakReference;

/**
 * Handles messages carrying a product identifier (DPCI or TCIN) by popping the
 * back stack and showing the product details in the owning fragment.
 */
public class ProductDetailsHandler extends Handler {

    static final String DPCI = "dpci";
    static final String TCIN = "tcin";
    static final String TRACKING_DATA = "trackingData";

    /**
     * Weak so that queued messages do not keep a finished fragment in memory; get() returns null
     * once it is collected.
     */
    private final WeakReference<ProductListFragment<?>> mFragment;

    public ProductDetailsHandler(ProductListFragment<?> fragment) {
        mFragment = new WeakReference<ProductListFragment<?>>(fragment);
    }

    /**
     * Each factory stores only one id key next to the tracking parcel, which lets handleMessage
     * tell the id type from the key alone.
     */
    public static Bundle createBundleWithDPCI(String dpci, TrackProductParcel track) {
        Bundle bundle = new Bundle();
        bundle.putString(DPCI, dpci);
        bundle.putParcelable(TRACKING_DATA, track);
        return bundle;
    }

    public static Bundle createBundleWithTCIN(String tcin, TrackProductParcel track) {
        Bundle bundle = new Bundle();
        bundle.putString(TCIN, tcin);
        bundle.putParcelable(TRACKING_DATA, track);
        return bundle;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg == null || msg.getData() == null) {
            return;
        }

        String productId = null;
        ProductIdType productIdType = null;

        Bundle data = msg.getData();
        // DPCI is checked first, so a bundle holding both keys is treated as a DPCI. A bundle
        // holding neither key is ignored.
        if (data.containsKey(DPCI)) {
            productId = data.getString(DPCI);
            productIdType = ProductIdType.DPCI;
        } else if (data.containsKey(TCIN)) {
            productId = data.getString(TCIN);
            productIdType = ProductIdType.TCIN;
        } else {
            return;
        }

        // A key can be present with a null value, so a null id is skipped here even though
        // containsKey matched.
        if (productId != null) {
            TrackProductParcel trackingData = (TrackProductParcel) data.get(TRACKING_DATA);
            ProductListFragment<?> fragment = mFragment.get();
            if (fragment != null) {
                // The pop runs before showProductDetails, so each product opened this way removes
                // one back-stack entry first.
                fragment.getFragmentManager().popBackStack();
                fragment.showProductDetails(productId, productIdType, trackingData);
            }
        }

    }
}
