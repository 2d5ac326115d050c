/*
 * Adds an item to the cart through the WebCartServices singleton and receives the outcome as its
 * AddToShoppingCartListener. A success or error callback is acted on only while the fragment is
 * resumed: it then reports through the base class handlers and removes the fragment. An
 * AppException thrown while sending is reported right away with code 0.
 */
package com.elvivik.android.fragment.cart;

import android.os.Handler;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.AddToCartFragment;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.WebCartServices;
import com.elvivik.android.service.WebCartServices.AddToShoppingCartListener;
import com.elvivik.android.exception.AppException;

public class WebAddToCartFragment extends AddToCartFragment implements AddToShoppingCartListener {

	/**
	 * Created on the thread that constructs the fragment, and passed to the service with each
	 * request.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void addToCartInternal(ProductDetailData productDetails, String itemId,
			String tcin, String giftCardMode, boolean isEsrbLink, String esrbAge, String registryId,
			String registryType, TrackProductParcel trackingData, 
			String warrantyProductId,String pickupStoreId, String inventoryLocationCode) {
		// Of the product details only the LTO flag is passed on, and esrbAge and trackingData are
		// not forwarded.
		addItemToCart(itemId, tcin, giftCardMode, isEsrbLink, registryId,
				registryType, warrantyProductId, productDetails.isLtoItem(), pickupStoreId, inventoryLocationCode);
	}

	@Override
	public void onSuccess(int cartItems) {
		// When not resumed, the result is dropped and the fragment stays attached.
		if (isResumed()) {
			handleAddToCartSuccess(cartItems);
			remove(getFragmentManager());
		}
	}

	@Override
	public void onError(String errorMsg, int errorCode) {
		if (isResumed()) {
			handleAddToCartError(errorMsg, errorCode);
			remove(getFragmentManager());
		}
	}

	protected void addItemToCart(String itemId, String tcin, String giftCardMode, boolean isEsrbLink, String registryId,
			String registryType, String warrantyProductId, boolean isLtoItem,String pickupStoreId,String inventoryLocationCode) {
		try {
			final WebCartServices webServices = WebCartServices.getInstance();
			webServices.addItemToCart(getActivity(), mHandler, TargetServices.getConfiguration(), tcin, itemId, isEsrbLink,
					giftCardMode, registryId, registryType, isLtoItem, warrantyProductId, this, pickupStoreId,inventoryLocationCode);
		} catch (AppException e) {
			// The exception's toString text is used as the error message.
			handleAddToCartError(e.toString(), 0);
		}
	}
}
