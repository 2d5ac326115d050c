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
 *         <p>
 *         Callback class for UpdateGuestPaymentTenderAsyncLoader
 *         </p>
 *         <br>
 *         <br>
 *         First call {@link #startLoader(Context, Bundle, LoaderManager, SignInListener)} <br>
 *         Then make sure that you destroy this using {@link #destroyLoader(LoaderManager)}
 * 
 */
public class PutPaymentCallbacks extends BaseLoaderCallbacks<Data> {

    /**
     * Input argument for the payment instruction loader
     */
    private static final String     PUT_PAYMENT_ARG     = "putPaymentArg";
    /**
     * Input argument for the payment instruction loader
     */
    private static final String     PAYMENT_TYPE_ARG    = "paymentTypeArg";

    /**
     * Input argument for the member card info id
     */
    private static final String     MEMBER_CARD_INFO_ID = "memberCardInfoId";

    /**
     * Loader
     */
    private static final int LOADER_PUT_PAYMENT = 28910;

    /**
     * Protected so instances come only from startLoader, which pairs each one with a fresh loader.
     */
    protected PutPaymentCallbacks(Context context, SignInListener listener) {
        super(context, listener);
    }

    /**
     * Convenience method for starting this loader
     * 
     * @param context
     * @param args
     * @param lm
     * @param listener
     */
    public static void startLoader(Context context, Bundle args, LoaderManager lm,
            final SignInListener listener) {
        PutPaymentCallbacks callback = new PutPaymentCallbacks(context, listener);
        // Destroying first matters: initLoader on an id that already exists keeps the old loader
        // and ignores the new args, so a second payment update would resend the first one's data.
        lm.destroyLoader(LOADER_PUT_PAYMENT);
        lm.initLoader(LOADER_PUT_PAYMENT, args, callback);
    }

    /**
     * Destroys this loader
     * 
     * @param lm
     */
    public static void destroyLoader(LoaderManager lm) {
        // Ids are per LoaderManager, so this one must differ from the other cart loader ids
        // sharing it, or this call would tear down another loader.
        lm.destroyLoader(LOADER_PUT_PAYMENT);
    }

    @Override
    public Loader<LoaderResult<Data>> onCreateLoader(int loaderID, Bundle arg) {
        UpdateGuestPaymentTenderAsyncLoader loader = null;
        switch (loaderID) {

            case LOADER_PUT_PAYMENT:
                // "putPaymentArg" is the same key UpdatePaymentInstructionCallbacks reads, so one
                // bundle can feed either loader. A null args bundle throws here, and a missing key
                // passes null on to the loader.
                PostPayment order = arg.getParcelable(PUT_PAYMENT_ARG);
                String memberCardInfoId = arg.getString(MEMBER_CARD_INFO_ID);
                String paymentType = arg.getString(PAYMENT_TYPE_ARG);
                loader = new UpdateGuestPaymentTenderAsyncLoader(mContext, order, memberCardInfoId, paymentType);
                break;

            default:
                // Any other id leaves loader null; this class only ever registers
                // LOADER_PUT_PAYMENT.
                break;

        }
        return loader;
    }

}
