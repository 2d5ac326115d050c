/*
 * Posts a selected reward option to the cart through NativeCartServices.applyRewardOption. The
 * result is the generic Data type from the HTTP cache library, not a cart-specific model.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.params.PostRewardOptionItem;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;
import com.lanvenix.http.cache.Data;

public class ApplyRewardOptionLoader extends AsyncDataLoader<Data> {

    /**
     * Set once in the constructor and sent as-is on every load.
     */
    private PostRewardOptionItem mApplyRewardOptionItem;

    public ApplyRewardOptionLoader(Context context, PostRewardOptionItem applyRewardOptionItem) {
        super(context);
        mApplyRewardOptionItem = applyRewardOptionItem;
    }

    @Override
    protected Data loadDataInBackground() throws AppException {
        return NativeCartServices.applyRewardOption(getContext(), mApplyRewardOptionItem);
    }
}
