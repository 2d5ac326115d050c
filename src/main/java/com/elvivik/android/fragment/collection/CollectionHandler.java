/*
 * Relays every message posted to it into CollectionFragment.handleDone, holding the fragment only
 * weakly so a queued message never keeps it alive; once the fragment is collected, messages are
 * dropped.
 */
package com.elvivik.android.fragment.collection;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler class that provides a non leaking context reference to CollectionFragment.
 * 
 */
class CollectionHandler extends Handler {

    private final WeakReference<CollectionFragment> mComponent;

    public CollectionHandler(final CollectionFragment component) {
        mComponent = new WeakReference<CollectionFragment>(component);
    }

    @Override
    public void handleMessage(final Message msg) {
        CollectionFragment component = mComponent.get();
        if (component != null) {
            component.handleDone();
        }
    }
}
