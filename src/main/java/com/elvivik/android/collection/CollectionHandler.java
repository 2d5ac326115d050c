package com.elvivik.android.collection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.navigation.NavigationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handler to navigate to a collection fragment.
 */
/* package */class CollectionHandler extends Handler {

    /**
     * A weak reference, so queued messages do not keep the component alive.
     */
    private final WeakReference<CollectionComponent> mComponentRef;

    /**
     * Create a new bundle with this product and TCINs in the right places.
     *
     * @param data
     * @param tcins
     * @return
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    public static Bundle createBundle(final ProductDetailData data, final ArrayList<String> tcins) {
        return CollectionFragment.createBundle(data, tcins);
    }

    /**
     * @param collectionComponent
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    /* package */CollectionHandler(final CollectionComponent collectionComponent) {
        mComponentRef = new WeakReference<CollectionComponent>(collectionComponent);
    }

    @Override
    public void handleMessage(final Message msg) {

        // Just to be on the safe side:
        if (null == msg || null == msg.getData()) {
            // A message without data carries no bundle, so it is ignored.
            return;
        }

        final Bundle args = msg.getData();
        // The component may have been collected. In that case the message is dropped without
        // navigating.
        final CollectionComponent component = mComponentRef.get();

        if (null != component) {
            // The view is tracked before the fragment is built, using the parcel stored by
            // loadCollection.
            CollectionComponent.reportOmniture(component.mParcel);

            // The host activity must implement NavigationListener; otherwise the cast below throws
            // ClassCastException.
            final CollectionFragment collectionFragment = CollectionFragment.newInstance(args,
                    component.mParcel);

            // Hand this fragment to the parent activity, in the form of a listener.
            ((NavigationListener) component.mParent.getActivity()).showFragment(collectionFragment);
        }
    }

}
