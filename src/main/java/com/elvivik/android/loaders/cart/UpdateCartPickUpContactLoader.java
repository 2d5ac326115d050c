package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.data.cart.params.PostStorePickUpContact;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader that updates cart overview item with pick up person information
 */
public class UpdateCartPickUpContactLoader extends AsyncDataLoader<CartUpdateSummary> {

    private PostStorePickUpContact mPostStorePickUpContact;

    /**
     * Constructor
     *
     * @param context
     *            The context to use for this loader
     */
    public UpdateCartPickUpContactLoader(Context context, PostStorePickUpContact postStorePickUpContact) {
        // The pick-up contact is stored as given, null included, and sent unchanged each time the
        // loader loads.
        super(context);
        mPostStorePickUpContact = postStorePickUpContact;
    }

    @Override
    protected CartUpdateSummary loadDataInBackground() throws AppException {
        // The returned summary comes straight from the service; any AppException passes to this
        // method's caller.
        return NativeCartServices.updateCartPickUpContact(getContext(), mPostStorePickUpContact);
    }
}
