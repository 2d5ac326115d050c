/*
 * Applies gift card details to the cart through the support LoaderManager and yields a
 * PaymentGiftCardApply. startLoader creates a callbacks object tied to a context and sign-in
 * listener, then clears and re-registers the fixed loader ID. onCreateLoader reads the
 * PostGiftCard from the bundle and wraps it in ApplyGiftCardLoader. destroyLoader removes the ID
 * again when the caller is done.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.PaymentGiftCardApply;
import com.elvivik.android.data.cart.params.PostGiftCard;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * 
 * Callback class for ApplyGiftCardLoader
 */
public class ApplyGiftCardCallbacks extends BaseLoaderCallbacks<PaymentGiftCardApply> {

    /**
     * Input argument for the payment giftcard apply loader
     */
    private static final String    POST_APPLY_GIFT_CARD_ARG           = "postApplyGiftCardArg";

    /**
     * Loader ID
     */
    private static final int LOADER_APPLY_GIFT_CARD            = 28400;

    protected ApplyGiftCardCallbacks(Context context, SignInListener listener) {
        super(context, listener);
    }

    /**
     * Convenience method for starting this loader
     * 
     * @param context
     * @param args
     * @param lm
     */
    public static void startLoader(Context context, Bundle args, LoaderManager lm,
            final SignInListener listener) {
        ApplyGiftCardCallbacks callback = new ApplyGiftCardCallbacks(context, listener);
        // initLoader reuses an existing loader with the same ID and ignores new arguments, so
        // destroying first is what makes each start apply the card passed this time.
        lm.destroyLoader(LOADER_APPLY_GIFT_CARD);
        lm.initLoader(LOADER_APPLY_GIFT_CARD, args, callback);
    }

    /**
     * Destroys this loader
     * 
     * @param lm
     */
    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(LOADER_APPLY_GIFT_CARD);
    }

    @Override
    public Loader<LoaderResult<PaymentGiftCardApply>> onCreateLoader(int loaderID, Bundle arg) {
        ApplyGiftCardLoader loader = null;
        switch (loaderID) {

            case LOADER_APPLY_GIFT_CARD:
                // The bundle must be non-null; a missing POST_APPLY_GIFT_CARD_ARG entry gives a
                // null PostGiftCard, which is passed on unchanged.
                PostGiftCard order = arg.getParcelable(POST_APPLY_GIFT_CARD_ARG);
                loader = new ApplyGiftCardLoader(mContext, order);
                break;

            default:
                // Any other ID leaves loader null, so onCreateLoader returns null.
                break;

        }
        return loader;
    }

}
