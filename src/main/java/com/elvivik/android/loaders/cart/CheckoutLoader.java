/*
 * Runs cart checkout through NativeCartServices.checkout using only its context and returns the
 * CheckoutOrder; it needs no request body. An AppException from the service propagates to the
 * AsyncDataLoader base.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class CheckoutLoader extends AsyncDataLoader<CheckoutOrder> {
    /**
     * Initialize this loader.
     *
     * @param context The context.
     */
    public CheckoutLoader(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CheckoutOrder loadDataInBackground() throws AppException {
        return NativeCartServices.checkout(getContext());
    }
}
