package com.elvivik.android.loaders;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.widget.Toast;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.product.ProductDetailCallbacks;
import com.elvivik.android.loaders.product.ProductDetailListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper for Add to Cart Options.
 * If you will use the flow, instantiate an instance.
 * Then you will use it in the proper places of your lifecycle.
 * (see below for appropriate method use per lifecycle step)
 *
 * The parent class should implement AddToCartHostView for load-failure/success callbacks
 *
 */
public class AddToCartHelper {
    private static final String TAG = LogUtils.getLogTag(AddToCartHelper.class);
    private static final boolean LOCAL_LOGD = false;

    public AddToCartHelper(final Fragment fragment, final AddToCartHostView hostView) {
        this.mFragment = fragment;
        this.mAddToCartHostView = hostView;
    }

    /**
     * Holds each pending listener until its result arrives; onProductLoaded removes it again.
     */
    final Set<ProductDetailListener> productLoadListeners = new HashSet<ProductDetailListener>();
    // queues the steps of the flow on the main thread
    final Handler mAddToCartHandler = new AddToCartHandler(this);
    // simple map to the class we are going to talk back to
    final AddToCartHostView mAddToCartHostView;
    // hold for use in rest of parent class
    private final Fragment mFragment;



    // POINT OF METHOD USE #4: always implement in onDestroy
    public void onDestroy() {
        // Drops every queued step of the flow so nothing reaches the host after the fragment is
        // destroyed.
        mAddToCartHandler.removeCallbacksAndMessages(null);
    }

    // POINT OF METHOD USE #5a: handle add to cart for a product without a selected variation
    public void handleAddToCartNoVariations(final ProductDetailData detail, final String currListId,
            final ListRegistryType listRegistryType, final TrackProductParcel tpp,
            final String gaTitle, final String source) {

        // With a null child, handleAddToCart takes the parent branch and never reads the null
        // bundle.
        handleAddToCart(detail, null, null, currListId, listRegistryType, tpp, gaTitle, source);
    }

    /**
     * Precondition: bundle must be non-null whenever childData is non-null, because it is read in
     * that branch. Values from the selected variation take priority over the parent's.
     */
    public void handleAddToCart(final ProductDetailData parentData, final VariationItemData childData,
            final Bundle bundle, final String currListId, final ListRegistryType listRegistryType,
            final TrackProductParcel tpp, final String gaTitle, final String source) {

        // handle TCIN overrides
        final String tcin;
        final String catalogNumber;
        final String ageRating;
        final String giftCardType;

        if (childData != null) {
            tcin = childData.getTcin();
            catalogNumber = childData.getCatalogNumber();
            ageRating = childData.getAgeRating();

            if (bundle.containsKey("GIFTCARD_DELIVERY")) {
                final String giftcardType = bundle
                        .getString("GIFTCARD_DELIVERY");
                giftCardType = ProductDisplayUtils.getGiftcardType(giftcardType);
            } else {
                giftCardType = null;
            }
        } else {
            tcin = parentData.getTcin();
            catalogNumber = parentData.getCatalogNumber();
            ageRating = parentData.getAgeRating();
            giftCardType = null;
        }

        // "L" for lists, "R" for registries
        final String listType;
        if (listRegistryType != null) {
            // OTHER maps to "L" and any other non-null type maps to "R". A null type gives a null
            // listType.
            if (listRegistryType.equals(ListRegistryType.OTHER)) {
                listType = "L";
            } else {
                listType = "R";
            }
        } else {
            listType = null;
        }

        // Any rating that passes StringUtils.isValid routes to age verification. The flag passed
        // to showAddToCart below is therefore always false.
        final boolean requiresAgeVerification = StringUtils.isValid(ageRating);

        if (requiresAgeVerification) {
            // Show age verification, passing along the age rating.
            // Just in case we had a loading progress up that we need to dismiss...
            mAddToCartHostView.dismissCartFlowLoading();

            // The age rating is passed on here, but the availability code is passed only on the
            // direct path.
            mAddToCartHostView.showAgeVerification(parentData, currListId, tpp, gaTitle, tcin,
                    catalogNumber, giftCardType, ageRating, listType, source);
        } else {
            // Show add to cart without showing age verification
            mAddToCartHostView.showAddToCart(parentData, currListId, tpp, gaTitle, tcin, catalogNumber,
                    giftCardType, listType, requiresAgeVerification, source,
                    "",
                    (childData == null) ? parentData.getAvailabilityInvCode()
                    : childData.getAvailabilityInvCode());
        }
    }

    /**
     * Builds the tracking data used when adding a product to the cart from a product list.
     *
     * @param tcin the product's tcin
     * @param title the title of the product list
     * @return the tracking parcel class
     */
    public static TrackProductParcel getPlpAddToCartTrackingData(final String tcin,
            final String title) {

        // Example: title "Toys" gives dimension40 "android: Toys". pageName, prop58 and
        // dimension38 become "android: Toys: product list", and eVar40 becomes "Toys: product
        // list".
        final String prepend = "android: ";

        final String dimension40 = prepend + title;
        final String dimension38 = dimension40 + ": product list";
        final String pageName = dimension38;
        final String prop58 = dimension38;
        final String eVar40 = title + ": product list";

        final TrackProductParcel tpp = new TrackProductParcel("browse",
                pageName, dimension40, tcin, eVar40, prop58, dimension38, dimension38);
        tpp.setBrowseData1(title);
        tpp.setBrowseData2(title);

        return tpp;
    }

    @SuppressWarnings("unused")
    private static void logProductType(final ProductDetailData parentData, final String currListId) {
        final boolean isLtoProduct = parentData.isLtoItem();
        final boolean addingToList = StringUtils.isNotEmpty(currListId);
        if (addingToList) {
            if (isLtoProduct) {
                Log.d(TAG, "Adding Registry LTO item to cart");
            } else {
                Log.d(TAG, "Adding Registry non-LTO item to cart");
            }
        } else {
            if (isLtoProduct) {
                Log.d(TAG, "Adding LTO item to cart");
            } else {
                Log.d(TAG, "Adding non-LTO item to cart");
            }
        }

    }

    /**
     * Called on loading of a variation product parent data. Asks the host to show the
     * variations for selection.
     *
     * @param detail full product model
     */
    void onVariationsLoaded(final ProductDetailData detail) {
        // Called only from AddToCartHandler, after the loader callback has returned.
        mAddToCartHostView.showVariations(detail);
    }

    /**
     * Loads the product, then either adds it to the cart directly or asks the host
     * to show its variations.
     *
     * @param tcin id of the product to load
     * @param productIdType type of the product id
     * @param temp_header title used for the tracking data
     * @param listRegistryType
     * @param currListId
     * @param source
     */
    public void startAddToCartFlow(final String tcin, final ProductIdType productIdType,
            final String temp_header, final ListRegistryType listRegistryType,
            final String currListId, final String source) {

        // Added to the set before the loader starts, so it is already held if the result is
        // delivered right away.
        final ProductDetailListener listener = new ProductDetailListener() {
            @Override
            public void onProductLoaded(
                    final LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> result) {

                // Removed first so the listener is released on failures too.
                productLoadListeners.remove(this); // remove from set
                final ProductDetailData parentData = processProductLoadResult(result);

                if (parentData == null) {
                    // processProductLoadResult has already shown the error; this only ends the
                    // loading state.
                    mAddToCartHostView.dismissCartFlowLoading();
                } else {
                    if (ProductDisplayUtils.isVariationParent(parentData)
                            || ProductDetailViews.shouldShowAppleTermsAndConditions(parentData)) {
                        // The user needs to select a variation from the parent data displayed.
                        // We also use this variation-parent flow to handle showing the Apple TC
                        // dialog.
                        mAddToCartHostView.dismissCartFlowLoading();

                        // Posting through the handler defers the host call until the loader
                        // callback returns, and lets onDestroy cancel it.
                        final Message msg = Message.obtain(mAddToCartHandler,
                                AddToCartHandler.ADD_TO_CART_VARIATION);
                        // Only the product is carried here; list, registry and source values are
                        // not passed to showVariations.
                        msg.setData(AddToCartHandler.createBundle(parentData));
                        msg.sendToTarget();
                    } else {
                        // prepare for straightforward buy button / add button
                        final TrackProductParcel tpp = AddToCartHelper.getPlpAddToCartTrackingData(
                                parentData.getTcin(), temp_header);

                        // The product should be directly added to the cart.
                        final Message msg = Message.obtain(mAddToCartHandler,
                                AddToCartHandler.ADD_TO_CART);

                        // source travels under the store id key and comes back as the source
                        // argument of handleAddToCartNoVariations.
                        final Bundle bundle = AddToCartHandler.createBundle(
                                parentData, tpp, listRegistryType, currListId, source);
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                }
            }
        };
        productLoadListeners.add(listener);
        // go load
        final LoaderManager lm = getLoaderManager();
        ProductDetailCallbacks.startLoader(getActivity(), tcin, productIdType, lm, listener);
    }

    /**
     * Processor for a result from the product detail loader.  Will show an error in
     * negative cases.
     *
     * Also will return the ProductDetailData model in positive cases.
     *
     * @param result
     * @return the loaded product, or null if the load failed
     */
    final ProductDetailData processProductLoadResult(
            final LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> result) {

        // Destroy the loader after a successful or erred load.
        ProductDetailCallbacks.destroyLoader(getLoaderManager());

        final Exception e =  result.getException();
        final ProductDetailData parentData;

        // Short-circuit order matters: when e is non-null, getData() is never touched. A null or
        // empty list also counts as a failed load.
        final boolean errorInLoad = (e != null
                || result.getData().hasErrors()
                || result.getData().getValidData() == null
                || result.getData().getValidData().size() == 0);

        if (errorInLoad) {
            showAddToCartError(e);
            // We need to get out of the flow.
            parentData = null;
        } else {
            // Only the first valid item is used; any others are ignored.
            parentData = result.getData().getValidData().get(0);
        }
        return parentData;
    }

    private void showAddToCartError(final Exception e) {
        // Every failure shows the same short message, whatever the exception.
        Toast.makeText(getActivity(), getResources().getString(R.string.cart_adding_error),
                Toast.LENGTH_SHORT).show();

    }


    /**
     * Calls {@link Fragment#getActivity()} on inner {@link Fragment}
     * @return the calling activity
     */
    private Activity getActivity() {
        // Returns null while the fragment is not attached to an activity.
        return mFragment.getActivity();
    }

    /**
     * Calls {@link Fragment#getResources()} on inner {@link Fragment}
     * @return the calling fragments resources
     */
    private Resources getResources() {
        return mFragment.getResources();
    }

    /**
     * Calls {@link Fragment#getLoaderManager()} on inner {@link Fragment}
     * @return the calling fragments loader manager
     */
    private LoaderManager getLoaderManager() {
        return mFragment.getLoaderManager();
    }

}
