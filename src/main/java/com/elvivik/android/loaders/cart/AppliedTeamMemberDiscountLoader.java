/*
 * Fetches the discount applied to the cart by calling NativeCartServices with the loader's context
 * and no other input. An AppException from the service propagates out of loadDataInBackground to
 * the AsyncDataLoader base.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GetAppliedTeamMemberDiscount;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class AppliedTeamMemberDiscountLoader extends AsyncDataLoader<GetAppliedTeamMemberDiscount> {
    public AppliedTeamMemberDiscountLoader(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected GetAppliedTeamMemberDiscount loadDataInBackground() throws AppException {
        return NativeCartServices.getAppliedTeamMemberDiscount(getContext());
    }
}
