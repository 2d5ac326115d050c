package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;
import com.lanvenix.http.cache.Data;

/**
 * Loader for adding a guest payment tender to the cart.
 */
public class AddGuestPaymentTenderLoader extends AsyncDataLoader<Data> {
    /**
     * The payment and type are captured once. Retrying with different values needs a new loader.
     */
    private PostPayment mPostPayment;
    private String mPaymentType;

    /**
     * Constructor
     *
     * @param context     Your activity context
     * @param postPayment PostPayment data describing the payment method to be added.
     * @param paymentType Payment type passed along with the payment.
     */
    public AddGuestPaymentTenderLoader(Context context, PostPayment postPayment, String paymentType) {
        super(context);
        mPostPayment = postPayment;
        mPaymentType = paymentType;
    }

    @Override
    protected Data loadDataInBackground() throws AppException {
        // Each run posts the payment again, so restarting this loader repeats the add request.
        return NativeCartServices.addGuestPaymentTender(getContext(), mPostPayment, mPaymentType);
    }

}
