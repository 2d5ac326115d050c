/*
 * Updates the store pick-up contact on the cart and yields a CartUpdateSummary. startLoader takes
 * the PostStorePickUpContact itself rather than a bundle and builds the bundle internally. The
 * private key STORE_PICKUP_ARGS is therefore written and read only inside this class.
 * onCreateLoader reads the contact back and constructs UpdateCartPickUpContactLoader, and
 * destroyLoader drops the ID.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.data.cart.params.PostStorePickUpContact;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callback class for UpdateCartPickUpContactLoader
 */
public class UpdateCartPickUpContactCallbacks extends BaseLoaderCallbacks<CartUpdateSummary> {

    /**
     * Store Pickup information args
     */
    private static final String STORE_PICKUP_ARGS = "store_pickup_args";
    /**
     * Loader ID
     */
    private static final int LOADER_STORE_PICKUP = 27860;

    protected UpdateCartPickUpContactCallbacks(Context context, SignInListener listener) {
        super(context, listener);
    }

    /**
     * Convenience method for starting this loader
     * 
     * @param context
     * @param lm
     */
    public static void startLoader(Context context, PostStorePickUpContact postStorePickUpContact, LoaderManager lm,
            final SignInListener listener) {
        UpdateCartPickUpContactCallbacks callback = new UpdateCartPickUpContactCallbacks(context, listener);
        // Destroying before initLoader ensures the new contact is used, since initLoader would
        // otherwise keep an existing loader built from earlier arguments.
        lm.destroyLoader(LOADER_STORE_PICKUP);
        Bundle args = new Bundle();
        // LoaderManager passes only this bundle to onCreateLoader, so wrapping the contact here is
        // how it reaches the loader.
        args.putParcelable(STORE_PICKUP_ARGS, postStorePickUpContact);
        lm.initLoader(LOADER_STORE_PICKUP, args, callback);
    }

    /**
     * Destroys this loader
     * 
     * @param lm
     */
    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(LOADER_STORE_PICKUP);
    }

    @Override
    public Loader<LoaderResult<CartUpdateSummary>> onCreateLoader(int loaderID, Bundle args) {
        UpdateCartPickUpContactLoader loader = null;
        switch (loaderID) {
            case LOADER_STORE_PICKUP:
                PostStorePickUpContact postStorePickUpContact = args.getParcelable(STORE_PICKUP_ARGS);
                loader = new UpdateCartPickUpContactLoader(mContext, postStorePickUpContact);
                break;
            // Other IDs leave loader null and null is returned.
            default:
                break;
        }
        return loader;
    }
}
