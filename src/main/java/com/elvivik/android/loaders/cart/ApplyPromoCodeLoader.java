/*
 * Submits one promo code to the cart through NativeCartServices.applyPromoCode and yields the
 * ApplyPromoCode response.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.ApplyPromoCode;
import com.elvivik.android.data.cart.params.PostPromoDiscount;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class ApplyPromoCodeLoader extends AsyncDataLoader<ApplyPromoCode> {
    /**
     * Request body fixed at construction; every load sends this same object, so a different code
     * needs a new loader instance.
     */
    private PostPromoDiscount mPostPromoCode;

    /**
     * Initialize this loader.
     *
     * @param context            The context.
     * @param postApplyPromoCode The promo code data to apply.
     */
    public ApplyPromoCodeLoader(Context context, PostPromoDiscount postApplyPromoCode) {
        super(context);
        mPostPromoCode = postApplyPromoCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ApplyPromoCode loadDataInBackground() throws AppException {
        // An AppException thrown by the service propagates unchanged to the base loader.
        return NativeCartServices.applyPromoCode(getContext(), mPostPromoCode);
    }
}
