/*
 * Creates a guest shipping address under loader id 27810. The caller places a CreateAddress
 * parcelable in args under "createAddressArg" and calls startLoader, which restarts the loader.
 * onCreateLoader extracts the address and builds a CreateGuestShippingAddressLoader, and
 * BaseLoaderCallbacks handles the result and the sign-in listener.
 */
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

public class CreateGuestShippingAddressLoaderHelper extends BaseLoaderCallbacks<GuestShippingAddress> {

    protected CreateGuestShippingAddressLoaderHelper(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle args, LoaderManager loaderManager, SignInListener signInListener) {
        CreateGuestShippingAddressLoaderHelper callback = new CreateGuestShippingAddressLoaderHelper(context, signInListener);
        // Each call gets a new callback and loader. Without the destroy, a second submit with a
        // corrected address would get the earlier loader and its result instead.
        loaderManager.destroyLoader(27810);
        // Always start a fresh loader
        loaderManager.initLoader(27810, args, callback);
    }

    /**
     * This destroys the loader
     *
     * @param loaderManager the LoaderManager who created the Loader to be destroyed
     */
    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(27810);
    }

    @Override
    public Loader<LoaderResult<GuestShippingAddress>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<GuestShippingAddress>> loader = null;

        switch (id) {
            case 27810:
                // Needs non-null args; a missing key sends a null address on to the service.
                CreateAddress postCreateAddress = args.getParcelable("createAddressArg");
                loader = new CreateGuestShippingAddressLoader(mContext, postCreateAddress);
                break;
            default:
                break;
        }

        return loader;
    }
}
