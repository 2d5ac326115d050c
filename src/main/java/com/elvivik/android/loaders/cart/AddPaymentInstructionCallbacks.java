/*
 * Adds a payment instruction to the cart through the support LoaderManager. startLoader binds a
 * new callbacks object to a context and sign-in listener and registers it under a fixed ID.
 * onCreateLoader then reads a PostPayment from the start bundle and hands it to
 * AddPaymentInstructionLoader, whose Data result returns through the base callbacks. destroyLoader
 * releases the same ID.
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
 * Callback class for AddPaymentInstructionLoader
 */
public class AddPaymentInstructionCallbacks extends BaseLoaderCallbacks<Data> {

    /**
     * Loader ID
     */
    private static final int LOADER_ADD_PAYMENT_INSTRUCTION = 28000;
    /**
     * Input argument for the payment instruction loader
     */
    private static final String    POST_PAYMENT_ARG                 = "postPaymentArg";

    protected AddPaymentInstructionCallbacks(Context context, SignInListener listener) {
        super(context, listener);
    }

    /**
     * Convenience method for starting this loader
     * 
     * @param context
     * @param args
     * @param lm
     */
    public static void startLoader(Context context, Bundle args, LoaderManager lm, final SignInListener listener) {
        AddPaymentInstructionCallbacks callback = new AddPaymentInstructionCallbacks(context, listener);
        // Destroying first matters because initLoader keeps any loader already registered under
        // this ID and ignores the new bundle, so a second start would not post the new payment.
        lm.destroyLoader(LOADER_ADD_PAYMENT_INSTRUCTION);
        lm.initLoader(LOADER_ADD_PAYMENT_INSTRUCTION, args, callback);
    }

    /**
     * Destroys this loader
     * 
     * @param lm
     */
    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(LOADER_ADD_PAYMENT_INSTRUCTION);
    }

    @Override
    public Loader<LoaderResult<Data>> onCreateLoader(int loaderID, Bundle arg) {
        AddPaymentInstructionLoader loader = null;
        switch (loaderID) {

            case LOADER_ADD_PAYMENT_INSTRUCTION:
                // The bundle must be non-null; if the key is absent, getParcelable returns null
                // and that null PostPayment is passed to the loader as is.
                PostPayment order = arg.getParcelable(POST_PAYMENT_ARG);
                loader = new AddPaymentInstructionLoader(mContext, order);
                break;

            default:
                break;

        }
        return loader;
    }

}
