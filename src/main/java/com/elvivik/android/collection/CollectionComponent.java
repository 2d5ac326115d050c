package com.elvivik.android.collection;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.product.ProductDetailCallbacks;
import com.elvivik.android.loaders.product.ProductDetailListener;
import com.elvivik.android.omniture.CollectionViewEvent;
import com.elvivik.android.omniture.ProductPageData;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A component for controlling the loading of collections.
 */
@SuppressWarnings("checkstyle:designforextension")
public class CollectionComponent implements ViewLifecycleCallbacks {

    /** Logcat output tag. */
    /* package */ static final String TAG = LogUtils.getLogTag(CollectionComponent.class);

    /* package */ TrackProductParcel mParcel;

    /* package */ final ProductLoadingHost mParent;

    /* package */ CollectionHandler mHandler;


    private final ProductDetailListener mCollectionLoadListener = new ProductDetailListener() {

        @Override
        public void onProductLoaded(final LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> product) {
            // Hide dialog
            mParent.dismissProductLoadingDialog();

            // Destroy the loader so we don't reuse it next time we want to load a product.
            ProductDetailCallbacks.destroyLoader(mParent.getLoaderManager());

            final Exception ex = product.getException();
            // Any of these ends the load with a toast and no navigation: an exception, an error
            // flag, or null or empty valid data. When ex is set, the checks short-circuit before
            // getData() is touched.
            if (ex != null || product.getData().hasErrors() || product.getData().getValidData() == null
                    || product.getData().getValidData().size() == 0) {

                LogUtils.LOGD(TAG, "Error loading collection product: " + ex);
                Toast.makeText(mParent.getActivity(),
                        mParent.getResources().getString(R.string.collection_loading_error), Toast.LENGTH_SHORT)
                        .show();

            } else {

                // Only the first valid result is used, as the collection parent.
                final ProductDetailData data = product.getData().getValidData().get(0);
                // With no collection summary this is an empty list, never null.
                final ArrayList<String> tcins = extractTCINs(data);

                final Bundle args = CollectionHandler.createBundle(data, tcins);

                // Add the bundle args and send message to the handler to trigger navigation
                if (null != mHandler) {
                    // Navigation goes through the handler. If the view was destroyed (mHandler
                    // null), the loaded result is dropped.
                    Message message = Message.obtain(mHandler);
                    message.setData(args);
                    message.sendToTarget();
                }
            }
        }

        /**
         * Gets a list of TCINs or an empty list in the event there is no collection summary info.
         * @param data
         *  If the collection summary is null, an empty list is returned.
         * @return
         */
        private ArrayList<String> extractTCINs(final ProductDetailData data) {
            return (data.getCollectionSummary() != null)
                    ? data.getCollectionSummary().getCollectionItemTCINs() : new ArrayList<String>();
        }
    };

    /**
     * Report Omniture.
     * @param selectedProduct
     */
    public static void reportOmniture(final TrackProductParcel selectedProduct) {
        // Just to be on the safe side:
        if (null != selectedProduct) {
            final ProductPageData pageData = new ProductPageData(selectedProduct, "collection", "collection");
            final CollectionViewEvent collectionViewEvent = new CollectionViewEvent(pageData);
            collectionViewEvent.trackEvent();
        }
    }

    /**
     * Create a new Collection Component.
     * @param parent
     */
    public CollectionComponent(final ProductLoadingHost parent) {
        mParent = parent;
    }

    @Override
    public void createView(final View v) {
        // A new handler is made for each view, and destroyView clears it.
        mHandler = new CollectionHandler(this);
    }

    @Override
    public void destroyView() {
        // Call this only after createView, since mHandler is null before that. It clears pending
        // navigation messages so no fragment is shown after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * @param collectionTcin
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    public void loadCollection(final String collectionTcin, final TrackProductParcel selectedProduct) {

        // Stored before the load starts so the handler can use it for tracking and the fragment. A
        // second call overwrites it.
        mParcel = selectedProduct;

        // Show loading product dialog
        mParent.showProductLoadingDialog(R.string.collection_loading_message);

        ProductDetailCallbacks.startLoader(mParent.getActivity(), collectionTcin, mParent.getLoaderManager(),
                mCollectionLoadListener);
    }

}
