/*
 * Holds one PostGiftCard and, when the loader runs, submits it through
 * NativeCartServices.applyGiftCard to obtain a PaymentGiftCardApply.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.PaymentGiftCardApply;
import com.elvivik.android.data.cart.params.PostGiftCard;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * 
 * This Loader applies gift card info.
 * 
 */
public class ApplyGiftCardLoader extends AsyncDataLoader<PaymentGiftCardApply> {

    /**
     * Set once in the constructor and read only by loadDataInBackground; it is null when the start
     * bundle lacked the key.
     */
    private PostGiftCard mPostGiftCard;

    /**
     * Constructor
     * 
     * @param context
     *            The context to use for this loader
     */
    public ApplyGiftCardLoader(Context context, PostGiftCard order) {
        super(context);
        mPostGiftCard = order;
    }

    @Override
    protected PaymentGiftCardApply loadDataInBackground() throws AppException {
        // Any AppException from the service call propagates out to the AsyncDataLoader base.
        return NativeCartServices.applyGiftCard(getContext(), mPostGiftCard);
    }

}
