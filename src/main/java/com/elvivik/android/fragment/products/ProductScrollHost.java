/*
 * Lets a controller ask its host to scroll back to the top.
 */
package com.elvivik.android.fragment.products;

public interface ProductScrollHost {
    void scrollToTop();
}
