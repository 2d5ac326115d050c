/*
 * Submits a team member discount request to the cart through
 * NativeCartServices.applyTeamMemberDiscount and returns the ApplyTeamMemberDiscount response.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.ApplyTeamMemberDiscount;
import com.elvivik.android.data.cart.params.PostTeamMemberDiscount;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class ApplyTeamMemberDiscountLoader extends AsyncDataLoader<ApplyTeamMemberDiscount> {
    /**
     * Package-private, unlike the private request fields of the sibling loaders. It holds the
     * request passed to the constructor, which is sent unchanged on each load.
     */
    PostTeamMemberDiscount mPostTeamMemberDiscount;

    public ApplyTeamMemberDiscountLoader(Context context, PostTeamMemberDiscount postTeamMemberDiscount) {
        super(context);
        mPostTeamMemberDiscount = postTeamMemberDiscount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ApplyTeamMemberDiscount loadDataInBackground() throws AppException {
        return NativeCartServices.applyTeamMemberDiscount(getContext(), mPostTeamMemberDiscount);
    }
}
