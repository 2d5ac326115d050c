/*
 * Runs one add-to-cart request through a retained fragment that has no container and is looked up
 * by tag. newInstance picks a native or web subclass, and that subclass makes the actual call. The
 * static addToCart finds or creates the fragment. The instance then shows a loading dialog,
 * broadcasts a request intent, stores the tracking parcel and hands off to addToCartInternal. The
 * loader callbacks route into handleAddToCartSuccess or handleAddToCartError, which dismiss the
 * dialog, show a toast, clear the pending parcel and broadcast a completion intent. After that the
 * loader is destroyed and message 1 is queued on the handler that wraps the remove runnable. An
 * invalid-cookie error instead clears auth data and posts to a handler that opens the cart pane.
 */
package com.elvivik.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.exception.InvalidAccessTokenException;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.cart.AddToCartHelperFragment;
import com.elvivik.android.fragment.cart.WebAddToCartFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cart.AddToCartCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.AddToCartPageData;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.util.WeakRunnableHandler;
import com.elvivik.ui.R;

/**
 * Fragment responsible for AddToCart web or native calls.
 */
public abstract class AddToCartFragment extends BaseFragment implements SignInListener {

    /**
     * Extra key for the int cart quantity; both the success and the error completion broadcasts
     * set it.
     */
    public static final String CART_QUANTITY = "cart_qty";
    
    /**
     * The class name is prefixed to the suffix so the action is specific to this class; it is sent
     * before addToCartInternal runs.
     */
    public static final String ACTION_BROADCAST_ADD_TO_CART_REQUESTED = AddToCartFragment.class
            .getName() + "ACTION_BROADCAST_ADD_TO_CART_REQUESTED";
    public static final String EXTRA_TCIN = "extra_tcin";
    public static final String EXTRA_CATALOG_NUMBER = "extra_catalog_number";
    public static final String EXTRA_GIFT_CARD_TYPE = "extra_gift_card_type";
    public static final String EXTRA_IS_LTO_ITEM = "extra_is_lto_item";
    
    /**
     * Sent when a request ends, with EXTRA_STATUS true on success and false on error;
     * EXTRA_ERROR_MESSAGE is added only on the error path.
     */
    public static final String ACTION_BROADCAST_ADD_TO_CART_COMPLETE = AddToCartFragment.class
            .getName() + "ACTION_BROADCAST_ADD_TO_CART_COMPLETE";
    public static final String EXTRA_STATUS = "extra_status";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";
    
    /**
     * Tag that both static helpers use to find the single instance, so addToCart and remove must
     * be given the same FragmentManager.
     */
    private static final String FRAGMENT_TAG = "AddToCartFragment";
    
    protected static final String TAG = "AddToCartHelperFragment";
    
    /**
     * Tracking data for the request in flight: set in addToCart, reported on success, cleared on
     * success or error, and saved across instance state.
     */
    protected TrackProductParcel mPendingTrackProductParcel;
    /**
     * Set in onAttach and cleared in onDetach; CartRedirectHandler reads it directly, so it holds
     * a value only while the fragment is attached.
     */
    NavigationListener mNavigationListener;
    /**
     * Shared by every removal request; each one queues message 1 on mRemoveHandler, which is built
     * around this runnable.
     */
    private final Runnable mRemoveRunnable = new AddToCartRemoveRunnable(this);
    private final Handler mRemoveHandler = new WeakRunnableHandler(mRemoveRunnable);
    private final CartRedirectHandler redirectHandler = new CartRedirectHandler(this);
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to supply NavigationListener, because the cart redirect reaches
        // the cart manager and cart pane through it.
        mNavigationListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationListener = null;
    }

    /**
     * Starts the add to cart process.
     * @param fm FragmentManager.
     * @param productDetailData ProductDetailData.
     * @param pid Product id.
     * @param catalogNumber Catalog number.
     * @param giftCardType Gift card type.
     * @param giftCard Gift card flag.
     * @param itemType Item type.
     * @param storeId Store id.
     * @param zipCode Zip code.
     * @param trackProductParcel TrackProductParcel.
     * @param offerId OfferId for universal carousel.
     * @param promotionId PromotionId for universal carousel.
     * @param sourceScreen SourceName for universal carousel.
     */
    public static void addToCart(FragmentManager fm, ProductDetailData productDetailData, String pid,
            String catalogNumber, String giftCardType, boolean giftCard, String itemType, String storeId,
            String zipCode, TrackProductParcel trackProductParcel, String offerId,
            String promotionId, String sourceScreen) {
        // An existing instance is reused, so repeated calls go through one fragment instead of
        // adding another under the same tag.
        AddToCartFragment addToCartFragment = (AddToCartFragment)
                fm.findFragmentByTag(FRAGMENT_TAG);
        if (addToCartFragment == null) {
            addToCartFragment = AddToCartFragment.newInstance();
            // Committing with state loss allowed lets the add succeed after state is saved;
            // executing pending transactions attaches the fragment before the instance addToCart
            // calls getFragmentManager and getString.
            fm.beginTransaction().add(addToCartFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        addToCartFragment.addToCart(productDetailData, pid,
                catalogNumber, giftCardType, giftCard, itemType, storeId, zipCode, trackProductParcel,
                offerId, promotionId, sourceScreen);
    }

    public static void remove(FragmentManager fm) {
        AddToCartFragment addToCartFragment = (AddToCartFragment)
                fm.findFragmentByTag(FRAGMENT_TAG);
        if (addToCartFragment != null) {
            fm.beginTransaction().remove(addToCartFragment).commitAllowingStateLoss();
        }
    }

    /**
     * For example, with native cart enabled in debug settings but disabled in the configuration,
     * useNative is false and a WebAddToCartFragment is returned.
     */
    public static AddToCartFragment newInstance() {
        // Native cart only when enabled both locally and in the configuration
        boolean useNative =
                DebugSettings.isNativeCartEnabled() && TargetServices.getConfiguration().getNativeCart().isEnabled();
        return useNative ? new AddToCartHelperFragment() : new WebAddToCartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending tracking parcel so a success after recreation can still report it.
        if (savedInstanceState != null) {
            mPendingTrackProductParcel = savedInstanceState.getParcelable("");
        }
        // Retained across configuration changes, so loader callbacks and
        // mPendingTrackProductParcel stay on the same instance.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPendingTrackProductParcel != null) {
            outState.putParcelable("", mPendingTrackProductParcel);
        }
    }

    /**
     * Order: the dialog is shown, the request broadcast goes out, the parcel is stored, and then
     * the subclass starts the call; productDetailData must be non-null because isLtoItem is called
     * on it.
     */
    public final void addToCart(ProductDetailData productDetailData, String pid,
            String catalogNumber, String giftCardType, boolean giftCard, String itemType, String storeId,
            String zipCode, TrackProductParcel trackProductParcel, String reportOfferIdName,
            String reportPromotionIdName, String reportSourceName) {
        // Show the dialog
        ProductLoadingDialogFragment.showProductLoadingDialog(getFragmentManager(),
                getString(R.string.cart_adding_message));
        broadcastAddToCartRequested(pid, catalogNumber, giftCardType, productDetailData.isLtoItem());
        mPendingTrackProductParcel = trackProductParcel;
        addToCartInternal(productDetailData, pid, catalogNumber, giftCardType, giftCard,
                itemType, storeId, zipCode, trackProductParcel, reportOfferIdName, reportPromotionIdName,
                reportSourceName);
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        // This success path always reports a cart quantity of 0.
        handleAddToCartSuccess(0);
        // The loader is destroyed once its result has been handled, and removal is queued after
        // that.
        AddToCartCallbacks.destroyLoader(getLoaderManager());
        mRemoveHandler.sendEmptyMessage(1);
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {

        // The two auth exception types are tested first; any other AppException moves on to
        // error-detail handling, and every other exception gets the generic error.
        if (exception instanceof UnauthorizedException) {
            // User has expired credentials
            handleAddToCartError("authexpired", 0);
        } else if (exception instanceof InvalidAccessTokenException) {
            // User has invalid credentials
            handleAddToCartError("authinvalid", 0);
        } else if (exception instanceof AppException) {
            // Check if there is an error detail to display
            final ErrorDetail errorDetail = ErrorHelper.getFirstError(((AppException) exception));
            if (errorDetail != null) {

                final String errorDetailKey = errorDetail.getKey();

                if (StringUtils.isValid(errorDetailKey)) {
                    // For the max-quantity key the dialog is dismissed here and an info dialog is
                    // shown instead of calling handleAddToCartError, so this branch sends no toast
                    // and no completion broadcast.
                    if (errorDetailKey.equalsIgnoreCase("ERR_MAX_LINE_QUANTITY")) {
                        ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),
                                TAG);
                        showInfoDialog(R.string.cart_item_purchase_max_limit_header,
                                R.string.cart_item_purchase_max_limit_copy);
                    } else if (errorDetailKey.equalsIgnoreCase("SHOP_ERR_LINE_ITEMS")) {
                        // shouldShowErrorToast rejects "2", so the user sees the generic
                        // cart_adding_error toast while listeners receive "2" as the message.
                        handleAddToCartError("2", 0);
                    } else if (errorDetailKey.equalsIgnoreCase("SHOP_INVENTORY_EQUAL_FOR_STORE")) {
                        // The localized out-of-stock text passes shouldShowErrorToast, so it is
                        // shown as the toast and also broadcast.
                        handleAddToCartError(getResources()
                                .getString(R.string.add_to_cart_oos), 0);
                    } else if (errorDetailKey.equalsIgnoreCase("_ERR_INVALID_COOKIE")) {
                        // Invalid cookie: a toast is shown, then auth is cleared and the cart
                        // redirect is posted; the loading dialog is not dismissed and no
                        // completion broadcast is sent from this branch.
                        Toast.makeText(getActivity(), getResources()
                                .getString(R.string.add_to_cart_invalid_cookie),
                                Toast.LENGTH_LONG)
                                .show();
                        handleInvalidCookie();
                    } else if (showErrorMessage(errorDetailKey)) {
                        // The key is not meant for display, use the message
                        handleAddToCartError(errorDetail.getMessage(), 0);
                    } else {
                        // Otherwise pass the key on
                        handleAddToCartError(errorDetailKey, 0);
                    }
                } else {
                    // There was an error detail but no key was included,
                    // show the generic error
                    handleAddToCartError(null, 0);
                }
            } else {
                // There was no error detail, use the string version
                // of the exception
                handleAddToCartError(exception.toString(), 0);
            }
        } else {
            // Not an AppException
            handleAddToCartError(null, 0);
        }

        // This cleanup runs after every branch above, including the max-quantity and
        // invalid-cookie branches.
        AddToCartCallbacks.destroyLoader(getLoaderManager());
        mRemoveHandler.sendEmptyMessage(1);
    }

    /**
     * Subclasses perform the native or web request; the request ends through the loader callbacks
     * above or the protected handle methods below.
     */
    protected abstract void addToCartInternal(ProductDetailData productDetailData,
            String pid, String catalogNumber, String giftCardType, boolean giftCard, 
            String itemType, String storeId, String zipCode, TrackProductParcel trackProductParcel, 
            String reportOfferIdName, String reportPromotionIdName, String reportSourceName);


    /**
     * isSignedIn is read before clearData runs, so the invalid-cookie flag holds the state from
     * before clearing; the redirect is posted after the auth data is gone.
     */
    protected void handleInvalidCookie() {
        // Configure and setup flags
        AuthHolder.setIsSignedInInvalidCookie(AuthHolder.isSignedIn());

        // Clear the auth
        AuthHolder.clearData();
        
        // Post redirect to cart form handler
        redirectHandler.sendEmptyMessage(1);
    }

    /**
     * cartQty is passed straight into the completion broadcast; the loader callback passes 0.
     */
    protected final void handleAddToCartSuccess(int cartQty) {
        ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),
                TAG);
        Toast.makeText(getActivity(), getString(R.string.plp_add_to_cart_success),
                Toast.LENGTH_SHORT)
                .show();
        // The parcel is reported and then nulled, so each pending parcel is reported at most once;
        // a null parcel is skipped.
        reportAddToCartOmniture(mPendingTrackProductParcel);
        mPendingTrackProductParcel = null;

        broadcastAddToCartSuccess(cartQty);
    }

    /**
     * text may be null: a null text gives the generic toast, and the broadcast then carries a null
     * error message.
     */
    protected final void handleAddToCartError(String text, int cartQty) {
        ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),
                TAG);
        // Example: text "authinvalid" passes the filter and is shown as the toast, while text "1"
        // falls back to cart_adding_error; both values are still broadcast unchanged.
        if (shouldShowErrorToast(text)) {
            Toast.makeText(getActivity(), text,
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.cart_adding_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
        mPendingTrackProductParcel = null;

        broadcastAddToCartError(text, cartQty);
    }

    /**
     * Handles errors that happened during sign in.
     */
    public final void handleAuthTokenRetrievalError() {
        // Does the full cleanup itself: it dismisses the dialog, destroys the loader, queues
        // removal and broadcasts the cart_msg_add_fail text with quantity 0.
        Toast.makeText(getActivity(), getString(R.string.cart_msg_add_fail),
                Toast.LENGTH_SHORT)
                .show();
        ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(), TAG);
        AddToCartCallbacks.destroyLoader(getLoaderManager());
        mRemoveHandler.sendEmptyMessage(1);
        broadcastAddToCartError(getString(R.string.cart_msg_add_fail), 0);
    }

    /**
     * Keys, compared case-insensitively, for which the detail's message is used in place of the
     * key itself.
     */
    private static boolean showErrorMessage(String value) {
        return value.equalsIgnoreCase("SHOP_MAX_PURCHASE_LIMIT_EQUAL") ||
                value.equalsIgnoreCase("SHOP_INVENTORY_EQUAL") ||
                value.equalsIgnoreCase("SHOP_INVENTORY_EQUAL_FOR_STORE");
    }

    /**
     * Returns false for null and for "1", "2" and "maxItemsStatusCode" in any case; any other text
     * is shown as it is.
     */
    private static boolean shouldShowErrorToast(String errorMessage) {
        return errorMessage != null
                && !errorMessage.equalsIgnoreCase("1")
                && !errorMessage.equalsIgnoreCase("2")
                && !errorMessage.equalsIgnoreCase("maxItemsStatusCode");
    }

    /**
     * Local broadcasts stay inside the app process; getActivity must be non-null, so these senders
     * need the fragment to be attached.
     */
    private void broadcastAddToCartSuccess(int cartQty) {
        Intent intent = new Intent(ACTION_BROADCAST_ADD_TO_CART_COMPLETE);
        intent.putExtra(EXTRA_STATUS, true);
        intent.putExtra(CART_QUANTITY, cartQty);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void broadcastAddToCartError(String text, int cartQty) {
        Intent intent = new Intent(ACTION_BROADCAST_ADD_TO_CART_COMPLETE);
        intent.putExtra(EXTRA_STATUS, false);
        intent.putExtra(EXTRA_ERROR_MESSAGE, text);
        intent.putExtra(CART_QUANTITY, cartQty);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Sent before the request starts, so listeners learn the item identifiers even if the call
     * later fails.
     */
    private void broadcastAddToCartRequested(String tcin, String catalogNumber, String giftCardType,
            boolean isLtoItem) {
        Intent intent = new Intent(ACTION_BROADCAST_ADD_TO_CART_REQUESTED);
        intent.putExtra(EXTRA_TCIN, tcin);
        intent.putExtra(EXTRA_CATALOG_NUMBER, catalogNumber);
        intent.putExtra(EXTRA_GIFT_CARD_TYPE, giftCardType);
        intent.putExtra(EXTRA_IS_LTO_ITEM, isLtoItem);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Static and null-tolerant: without a parcel nothing is tracked.
     */
    private static void reportAddToCartOmniture(TrackProductParcel productParcel) {
        if (productParcel != null) {
            final AddToCartPageData addToCartPageData = new AddToCartPageData(productParcel);
            addToCartPageData.trackEvent();
        }
    }

    /**
     * Builds a cancelable dialog from cart_native_info_dialog, puts the title and copy strings
     * into it, and closes it with a neutral OK button.
     */
    private void showInfoDialog(int titleId, int copyId) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.cart_native_info_dialog,
                null);
        TextView copyTxt = (TextView) content.findViewById(R.id.text);
        ViewUtils.setTextAndMakeVisible(copyTxt, copyId);

        TextView titleTxt = (TextView) content.findViewById(R.id.title);
        ViewUtils.setTextAndMakeVisible(titleTxt, titleId);

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setCancelable(true);
        adb.setView(content);
        adb.setNeutralButton(getString(R.string.ok), new AddToCartDismissListener(this));
        Dialog dialog = adb.create();
        dialog.show();
    }

}
