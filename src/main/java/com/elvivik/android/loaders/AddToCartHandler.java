package com.elvivik.android.loaders;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.omniture.TrackProductParcel;

import java.lang.ref.WeakReference;

/**
 * Handler that passes the steps of the add to cart flow back to its
 * {@link AddToCartHelper}.
 *
 */
class AddToCartHandler extends Handler {
    /** straight to cart */
    public static final int ADD_TO_CART = 1;
    /** continue to variation selection */
    public static final int ADD_TO_CART_VARIATION = 2;

    /**
     * The keys are shared by createBundle and handleMessage and must stay in step.
     */
    private static final String ARG_PDD = "pdd";
    private static final String ARG_TRACK_PRODUCT_PARCEL = "track_product_parcel";
    private static final String ARG_LIST_REGISTRY_TYPE = "list_registry_type";
    private static final String ARG_LIST_ID = "list_id";
    private static final String ARG_STORE_ID = "store_id";


    /**
     * Weak so queued messages do not keep the helper, and its fragment, alive. Messages arriving
     * after it is collected are dropped.
     */
    private final WeakReference<AddToCartHelper> mHelperRef;

    public AddToCartHandler(final AddToCartHelper ref) {
        this.mHelperRef = new WeakReference<AddToCartHelper>(ref);
    }


    /**
     * Utility method for easily creating the bundle for passing into handler
     * @param pdd
     * @return bundle containing pdd
     */
    public static Bundle createBundle(final ProductDetailData pdd) {
        final Bundle b = new Bundle();
        b.putParcelable(ARG_PDD, pdd);
        return b;
    }


    /**
     * Utility method for easily creating the bundle for passing into handler
     * @param pdd
     * @param tpp
     * @param registryType
     * @param listId
     * @param storeId
     * @return bundle with passed data
     */
    public static Bundle createBundle(final ProductDetailData pdd, final TrackProductParcel tpp,
            final ListRegistryType registryType, final String listId, final String storeId) {

        final Bundle b = new Bundle();
        b.putParcelable(ARG_PDD, pdd);
        b.putParcelable(ARG_TRACK_PRODUCT_PARCEL, tpp);
        b.putSerializable(ARG_LIST_REGISTRY_TYPE, registryType);
        b.putString(ARG_LIST_ID, listId);
        b.putString(ARG_STORE_ID, storeId);
        return b;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg == null || msg.getData() == null) {
            return;
        }
        final AddToCartHelper helper = mHelperRef.get();

        if (helper != null) {


            if (msg.what == ADD_TO_CART) {
                // ADD_TO_CART expects a bundle from the five-argument createBundle. A missing
                // product would fail inside handleAddToCart.
                final ProductDetailData pdd = (ProductDetailData) msg.getData().get(ARG_PDD);
                final TrackProductParcel tpp = (TrackProductParcel) msg.getData()
                        .get(ARG_TRACK_PRODUCT_PARCEL);
                // The GA title is always null on this path, and the store id value becomes the
                // source.
                helper.handleAddToCartNoVariations(pdd,
                        msg.getData().getString(ARG_LIST_ID),
                        (ListRegistryType) msg.getData().getSerializable(ARG_LIST_REGISTRY_TYPE),
                        tpp, null, msg.getData().getString(ARG_STORE_ID));

            } else if (msg.what == ADD_TO_CART_VARIATION) {
                // Show variations, as no child is selected by the user.
                final ProductDetailData pdd = msg.getData().getParcelable(ARG_PDD);
                // Messages with any other what value are ignored.
                helper.onVariationsLoaded(pdd);
            }
        }
    }
}
