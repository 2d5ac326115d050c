/*
 * Updates an existing payment instruction on the cart through the support LoaderManager, yielding
 * Data. startLoader makes a new callbacks object with a context and sign-in listener, clears the
 * fixed ID and registers it again. onCreateLoader reads a PostPayment from the bundle and passes
 * it to UpdatePaymentInstructionLoader, and destroyLoader frees the ID.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.lanvenix.http.cache.Data;

/**
 * 
 * Callback class for UpdatePaymentInstructionLoader
 */
public class UpdatePaymentInstructionCallbacks extends BaseLoaderCallbacks<Data> {

    /**
     * Input argument for the payment instruction loader
     */
    private static final String    PUT_PAYMENT_ARG                  = "putPaymentArg";

    /**
     * Loader
     */
    private static final int LOADER_UPDATE_PAYMENT_INSTRUCTION = 28100;

    protected UpdatePaymentInstructionCallbacks(Context context, SignInListener listener) {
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
        UpdatePaymentInstructionCallbacks callback = new UpdatePaymentInstructionCallbacks(context, listener);
        // initLoader keeps an existing loader with this ID and disregards new arguments, so
        // destroying first makes each start send the PostPayment supplied now.
        lm.destroyLoader(LOADER_UPDATE_PAYMENT_INSTRUCTION);
        lm.initLoader(LOADER_UPDATE_PAYMENT_INSTRUCTION, args, callback);
    }

    /**
     * Destroys this loader
     * 
     * @param lm
     */
    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(LOADER_UPDATE_PAYMENT_INSTRUCTION);
    }

    @Override
    public Loader<LoaderResult<Data>> onCreateLoader(int loaderID, Bundle arg) {
        UpdatePaymentInstructionLoader loader = null;
        switch (loaderID) {

            case LOADER_UPDATE_PAYMENT_INSTRUCTION:
                // PUT_PAYMENT_ARG holds the same string as the key PutPaymentCallbacks reads, so
                // one bundle carries a PostPayment for either; a missing entry yields null.
                PostPayment order = arg.getParcelable(PUT_PAYMENT_ARG);
                loader = new UpdatePaymentInstructionLoader(mContext, order);
                break;

            default:
                break;

        }
        return loader;
    }

}
