package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 *         <p/>
 *         Callback class for UpdateGuestShippingAddressLoader
 *         </p>
 *         <br>
 *         <br>
 *         First call {@link #startLoader(Context, Bundle, LoaderManager, com.elvivik.android.loaders.SignInListener)}
 *         <br>
 *         Then make sure that you destroy this using {@link #destroyLoader(LoaderManager)}
 */
public class UpdateGuestShippingAddressCallbacks extends BaseLoaderCallbacks<GuestShippingAddress> {

    /**
     * Input argument for the address to update
     */
    private static final String CREATE_ADDRESS_ARG = "createAddressArg";

    /**
     * Input argument for the id of the address to update
     */
    private static final String UPDATE_ADDRESS_ID = "updateAddressId";

    /**
     * Id for this Loader
     */
    private static final int LOADER_UPDATE_GUEST_SHIPPING_ADDRESS = 27850;

    /**
     * Protected so instances come only through startLoader, each bound to the listener given
     * there.
     */
    protected UpdateGuestShippingAddressCallbacks(Context context, SignInListener listener) {
        super(context, listener);
    }

    /**
     * Convenience method for starting this loader
     * @param context
     * @param args
     * @param lm
     * @param listener
     */
    public static void startLoader(Context context, Bundle args, LoaderManager lm, final SignInListener listener) {
        UpdateGuestShippingAddressCallbacks callback = new UpdateGuestShippingAddressCallbacks(context, listener);
        // initLoader reuses an existing loader with this id and ignores new args, so the old one
        // is destroyed first to make each update run with the address just passed.
        lm.destroyLoader(LOADER_UPDATE_GUEST_SHIPPING_ADDRESS);
        lm.initLoader(LOADER_UPDATE_GUEST_SHIPPING_ADDRESS, args, callback);
    }

    /**
     * Destroys this loader
     * @param lm
     */
    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(LOADER_UPDATE_GUEST_SHIPPING_ADDRESS);
    }

    @Override
    public Loader<LoaderResult<GuestShippingAddress>> onCreateLoader(int loaderID, Bundle arg) {
        UpdateGuestShippingAddressLoader loader = null;
        switch (loaderID) {

            case LOADER_UPDATE_GUEST_SHIPPING_ADDRESS:
                // The parcelable under CREATE_ADDRESS_ARG is the replacement data, and
                // UPDATE_ADDRESS_ID names the address to overwrite. args must not be null; a
                // missing key gives null, which reaches the loader unchecked.
                CreateAddress order = arg.getParcelable(CREATE_ADDRESS_ARG);
                String addressId = arg.getString(UPDATE_ADDRESS_ID);
                loader = new UpdateGuestShippingAddressLoader(mContext, order, addressId);
                break;

            default:
                // Other ids yield null; startLoader only ever registers this one id.
                break;

        }
        return loader;
    }

}
