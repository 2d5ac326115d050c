/*
 * Callback fired after product location lookups finish.
 */
package com.elvivik.android.mapping;

public interface ProductLookupListener {
    void onProductLookupFinished();
}
