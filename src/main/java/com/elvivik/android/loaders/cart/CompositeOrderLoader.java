package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CompositeOrder;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.data.cart.Order;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loads only the Cart portion of an Order object.
 * 
 */
public class CompositeOrderLoader extends
		AsyncDataLoader<IOrder> {
    /**
     * constructor
     * 
     * @param context
     *            Your activity context
     */
	public CompositeOrderLoader(Context context) {
		super(context);
	}

    /**
     * returns IOrder to load data for
     * 
     * @return IOrder data
     */
	@Override
	protected IOrder loadDataInBackground() throws AppException {
		final Order order = NativeCartServices.getCart(getContext());
		// Only the cart order is fetched. The second part of the composite is left null, so
		// consumers must handle it being absent.
		return new CompositeOrder(order, null);
	}
}
