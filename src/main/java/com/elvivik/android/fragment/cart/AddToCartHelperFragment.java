/*
 * Builds a one-item add-to-cart request from product details and the caller's arguments, and sends
 * it through the AddToCartCallbacks loader with this fragment receiving the result. The request is
 * kept as a pending bundle until it succeeds or its error is handled, and it is saved and restored
 * across recreation so onActivityCreated can start it again. When there is neither a signed-in
 * user nor an access token, onActivityCreated first loads a token through AuthLoaderHelper.
 * RefreshAuthTokenListener then clears mAuthtokenLoading and calls addToCart to send whatever
 * request is pending. Errors are sorted by exception type and by the first error key, and most
 * paths dismiss the product loading dialog.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.widget.Toast;

import com.elvivik.android.adapters.CartItemAdapter;
import com.elvivik.android.cart.InventoryAvailability;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.InvalidAccessTokenException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.AddToCartFragment;
import com.elvivik.android.fragment.map.FiatsStoreFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.account.AuthLoaderHelper;
import com.elvivik.android.loaders.cart.AddToCartCallbacks;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

@SuppressWarnings("unchecked")
public class AddToCartHelperFragment extends AddToCartFragment {

	private static final String KEY_PENDING_ADD_TO_NATIVE_CART_BUNDLE = "pendingAddToNativeCartBundle";
	/**
	 * Request that has not finished yet. It is cleared on success, on the no-store path and after
	 * a keyed error.
	 */
	private Bundle mPendingAddToNativeCartBundle;
	/**
	 * Package-private so RefreshAuthTokenListener can reset it. While it is true,
	 * addToCartInternal stores the bundle but does not start the loader.
	 */
	boolean mAuthtokenLoading;
	private RefreshAuthTokenListener mRefreshAuthTokenLoaderListener =  new RefreshAuthTokenListener(this);
	/**
	 * These four fields hold state from the latest addToCartInternal call, and
	 * loaderDidFinishWithError reads them again.
	 */
	private boolean mOOSItem;
	private String mVariationChannel;
	private boolean mNoStoreSet;
	private String mCurrentStore;
	/**
	 * Compared case-insensitively against PurchasingChannel.name() to decide whether the request
	 * needs a pickup store.
	 */
	private static final String PURCHASE_CHANNEL_ONLINE_ONLY = "ONLINE_ONLY";
	private static final String PURCHASE_CHANNEL_ONLINE_AND_IN_STORE = "ONLINE_AND_IN_STORE";
	private static final String PURCHASE_CHANNEL_STORE_ONLY = "STORE_ONLY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mPendingAddToNativeCartBundle = savedInstanceState.getParcelable(KEY_PENDING_ADD_TO_NATIVE_CART_BUNDLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Discards any per-item error keys and quantities held in CartItemAdapter's static maps
		// each time the activity is created.
		if (CartItemAdapter.mErrorKeyMap.size() != 0 && !CartItemAdapter.mErrorKeyMap.isEmpty()) {
			
			CartItemAdapter.mErrorKeyMap.clear();
			CartItemAdapter.mErrorQtyMap.clear();
		}
		
		if (!AuthHolder.isSignedIn() &&
				(AuthHolder.getAuth() == null || AuthHolder.getAuth().getAccessToken() == null)) {
			// user not signed in nor guest
			mAuthtokenLoading = true;
			// Only the token loader starts here, and any pending request waits for
			// RefreshAuthTokenListener to call addToCart.
			reloadAuthToken();
		} else if (mPendingAddToNativeCartBundle != null) {
			AddToCartCallbacks.startLoader(getActivity(), mPendingAddToNativeCartBundle, getLoaderManager(),
					this);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPendingAddToNativeCartBundle != null) {
			outState.putParcelable(KEY_PENDING_ADD_TO_NATIVE_CART_BUNDLE, mPendingAddToNativeCartBundle);
		}
	}

	@Override
	protected void addToCartInternal(ProductDetailData productDetails, String itemId,
			String tcin, String giftCardMode, boolean isEsrbLink, String esrbAge, String registryId, 
			String registryType, TrackProductParcel trackingData,
			String warrantyProductId, String pickUpStoreId, String inventoryLocationCode) {
		final BaseTargetLocation currentStore = StoreManager.getCurrentMyStore(getActivity());
		final PurchasingChannel purchasingChannel = productDetails.getPurchasingChannel();
		AddToCart.Builder addToCartBuilder = new AddToCart.Builder();
		addToCartBuilder.setProductId(tcin);
		// Quantity is always one per call.
		addToCartBuilder.setQuantity(1);
		// The static flag is used once: it is reset right after the store id is applied, so later
		// adds do not carry it.
		if (FiatsStoreFragment.isStoreIdMandatory())
		{
			addToCartBuilder.setPickUpStoreId(pickUpStoreId);
			FiatsStoreFragment.setStoreIdMandatory(false);
		}
		// A non-null gift card mode marks the item as a gift card and is also sent as the delivery
		// type.
		if (giftCardMode != null) {
			addToCartBuilder.setIsGiftCard(true);
			addToCartBuilder.setDeliveryType(giftCardMode);
		}
		if (isEsrbLink) {
			addToCartBuilder.setEsrbRequired(true);
			// The same esrbAge value fills both the age and the previous age restriction.
			addToCartBuilder.setAge(esrbAge);
			addToCartBuilder.setAgePrevRestriction(esrbAge);
		}
		if (StringUtils.isNotEmpty(warrantyProductId)) {
			addToCartBuilder.setWarrantyProductId(warrantyProductId);
		}
		if (StringUtils.isNotNull(registryType)) {
			addToCartBuilder.setRegistryType(registryType);
		}
		if(StringUtils.isNotNull(registryId)) {
			addToCartBuilder.setRegistryId(registryId);
		}
		if(currentStore != null)
		{
			mCurrentStore = currentStore.getStoreNumber();
		}
		if(purchasingChannel != null)
		{
			mVariationChannel = purchasingChannel.name();
		}
		// A valid inventory location code takes precedence over the product-level stock check.
		if(StringUtils.isValid(inventoryLocationCode))
		{
			mOOSItem = InventoryAvailability.getAvailabilityInvCode(inventoryLocationCode) == InventoryAvailability.OUT_OF_STOCK_ONLINE;
		}
		else if (ProductDisplayUtils.isOutOfStock(productDetails))
		{
			mOOSItem = true;
		}
		// Example: with ONLINE_AND_IN_STORE and mOOSItem true, showAddCartOOS is true and the
		// current store becomes the pickup store. STORE_ONLY always takes that branch.
		// ONLINE_ONLY, or an in-stock ONLINE_AND_IN_STORE item, never does.
		boolean showErrorOOS = mVariationChannel.equalsIgnoreCase(PURCHASE_CHANNEL_ONLINE_ONLY);
		boolean showAddCartOOS = mVariationChannel.equalsIgnoreCase(PURCHASE_CHANNEL_ONLINE_AND_IN_STORE) && mOOSItem;
		boolean showStoreOnlyErr = mVariationChannel.equalsIgnoreCase(PURCHASE_CHANNEL_STORE_ONLY);
		if( !showErrorOOS && (showAddCartOOS || showStoreOnlyErr) )
		{
			if(StringUtils.isValid(mCurrentStore))
			{
				addToCartBuilder.setPickUpStoreId(mCurrentStore);
			}
			else
			{
				// Without a store the user is told right away. The request is still sent without a
				// pickup store, and mNoStoreSet later makes the error path dismiss the dialog
				// silently.
				ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(), "AddToCartHelperFragment");
				Toast.makeText(getActivity(), getResources().getString(R.string.add_to_cart_no_store_set),Toast.LENGTH_LONG).show();
				mNoStoreSet = true;
			}
		}
		
		AddToCart addToCart = addToCartBuilder.getAddToCart();
		// Replaces any earlier pending request.
		mPendingAddToNativeCartBundle = AddToCartCallbacks.createBundle(addToCart);
		// Kept in the inherited field for use once the loader reports back.
		mPendingTrackProductParcel = trackingData;
		if (!mAuthtokenLoading) { // while the auth token loads, its listener starts the add to cart afterwards
			// Here restartLoader is used with the new bundle, while the resume paths use
			// startLoader with the saved one.
			AddToCartCallbacks.restartLoader(getActivity(), mPendingAddToNativeCartBundle, getLoaderManager(),
					this);
		}
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		super.loaderDidFinishWithResult(result);
		// Clearing both fields stops a finished request from being sent again after recreation.
		mPendingAddToNativeCartBundle = null;
		mNoStoreSet = false;
	}

	@Override
	public void loaderDidFinishWithError(Exception ex) {
		// Authentication failures go to the base handler as string keys with code 0.
		if (ex instanceof UnauthorizedException) {
			handleAddToCartError("authexpired", 0);
		} else if (ex instanceof InvalidAccessTokenException) {
			handleAddToCartError("authinvalid", 0);
		} else if(mNoStoreSet){
			mNoStoreSet = false;
			ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),"AddToCartHelperFragment");
			mPendingAddToNativeCartBundle = null;
		} else {
			final AppException exception = (AppException) ex;
			final ErrorDetail detail = ErrorHelper.getFirstError(exception);
			// A null detail gives a null key, and the method then ends without dismissing the
			// dialog or clearing the pending request.
			String errorKey = detail != null ? detail.getKey() : null;
			// Checking if error detail is VALID
			if (StringUtils.isNotNull(errorKey)) {
				// mOOSItem false gives an out-of-stock toast. True with no valid store only closes
				// the dialog. True with a store hands the error to the base handler.
				if (errorKey.equalsIgnoreCase("SHOP_INVENTORY_EQUAL_FOR_STORE")) {
					if (!mOOSItem) {
						Toast.makeText(getActivity(), getResources().getString(R.string.add_to_cart_oos), Toast.LENGTH_LONG).show();
						ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),"AddToCartHelperFragment");
					} else {
						if(!StringUtils.isValid(mCurrentStore)) {
							ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),"AddToCartHelperFragment");
						} else {
							super.loaderDidFinishWithError(ex);
							ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),"AddToCartHelperFragment");
						}
					}
				} else if (errorKey.equalsIgnoreCase("ERR_ADD_CART_NOT_PMTED_FOR_STORE_ONLY_ITEM_FROMESTORE")) {
					ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),"AddToCartHelperFragment");
				} else {
					super.loaderDidFinishWithError(ex);
				}
				// This runs after every keyed branch, so the dialog is dismissed here even when a
				// branch already did it.
				ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(),"AddToCartHelperFragment");
				mPendingAddToNativeCartBundle = null;
			}
		}	
	}
	
	private void reloadAuthToken() {
		LogUtils.LOGD("AddToCartHelperFragment", "Loading AUTH token due to possible earlier failure");
		// The auth loader gets an empty argument bundle.
		final Bundle bundle = new Bundle();
		// loads the auth token
		// when it succeeds, we will try to add to cart again
		AuthLoaderHelper.startLoader(getActivity(), bundle, getLoaderManager(), mRefreshAuthTokenLoaderListener);
	}
	
	/**
	 * Package-private entry for RefreshAuthTokenListener. It does nothing when no request is
	 * pending, for example when the token reload started before any add.
	 */
	final void addToCart() {
		if (mPendingAddToNativeCartBundle != null) {
			AddToCartCallbacks.startLoader(getActivity(), mPendingAddToNativeCartBundle, getLoaderManager(), this);
		}
	}
}
