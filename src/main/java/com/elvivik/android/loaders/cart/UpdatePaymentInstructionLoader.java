package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;
import com.lanvenix.http.cache.Data;

/**
 * Loader class to update a payment instruction
 */
public class UpdatePaymentInstructionLoader extends AsyncDataLoader<Data> {

    private PostPayment mPostPayment;

    /**
     * Constructor
     * 
     * @param context
     *            The context to use for this loader
     */
    public UpdatePaymentInstructionLoader(Context context, PostPayment order) {
        // order is stored as given, null included, and sent unchanged on each load.
        super(context);
        mPostPayment = order;
    }

    @Override
    protected Data loadDataInBackground() throws AppException {
        // Any AppException from the service call reaches this method's caller unchanged.
        return NativeCartServices.updatePaymentInstruction(getContext(), mPostPayment);
    }

}
