package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callback class for AddShippingAddressLoader
 */
public class AddShippingAddressCallbacks extends BaseLoaderCallbacks<Order> {

    /**
     * Loader ID
     */
    private static final int LOADER_ADD_SHIPPING_ADDRESS = 27500;
    /**
     * Input argument for the add shipping address loader with order id.
     */
    public static final String ORDER_ITEM_ID_ARG = "orderItemId";
    /**
     * Input argument for the add shipping address loader with address id.
     */
    public static final String ADDRESS_ID_ARG = "addressId";
    /**
     * Input Argument for the add shipping address loader with the whole order
     */
    public static final String ORDER_ITEMS_ARG = "orderitems";

	protected AddShippingAddressCallbacks(Context context, SignInListener listener) {
		super(context, listener);
	}

	/**
	 * Convenience method for starting this loader
	 * 
	 * @param context
	 * @param args
	 * @param lm
	 */
	public static void startLoader(Context context, Bundle args, LoaderManager lm, final SignInListener listener) {
		AddShippingAddressCallbacks callback = new AddShippingAddressCallbacks(context, listener);
		// initLoader keeps an existing loader and ignores new args, so it is destroyed first to
		// send this address.
		lm.destroyLoader(LOADER_ADD_SHIPPING_ADDRESS);
		lm.initLoader(LOADER_ADD_SHIPPING_ADDRESS, args, callback);
	}

	/**
	 * Destroys this loader
	 * 
	 * @param lm
	 */
	public static void destroyLoader(LoaderManager lm) {
		lm.destroyLoader(LOADER_ADD_SHIPPING_ADDRESS);
	}

	@Override
	public Loader<LoaderResult<Order>> onCreateLoader(int loaderID, Bundle args) {
		AddShippingAddressLoader loader = null;
		switch (loaderID) {

			case LOADER_ADD_SHIPPING_ADDRESS:
                // The presence of the key, not its value, picks the path. A key holding null
                // builds the multi-item loader with null, which then takes the single-item path
                // with null ids.
                if (args.containsKey(ORDER_ITEMS_ARG)) {
                    // ORDER_ITEMS_ARG is "orderitems", a different key from the "orderItems" key
                    // read by UpdateShippingMethodsCallbacks.
                    UpdateShippingMethodsOrder uOrder = args.getParcelable(ORDER_ITEMS_ARG);
                    loader = new AddShippingAddressLoader(mContext, uOrder);
                } else {
                    // Either id may be absent and arrive as null.
                    String addressId = args.getString(ADDRESS_ID_ARG);
                    String orderItemId = args.getString(ORDER_ITEM_ID_ARG);
                    loader = new AddShippingAddressLoader(mContext, addressId, orderItemId);
                }
				break;
			default:
				// Other ids return null.
				break;

		}
		return loader;
	}

}
