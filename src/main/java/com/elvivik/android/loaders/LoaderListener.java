/*
 * Lets an object be asked to drop its listener subscription.
 */
package com.elvivik.android.loaders;

public interface LoaderListener {
    void unsubscribeListener();
}
