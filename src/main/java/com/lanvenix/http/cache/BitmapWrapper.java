package com.lanvenix.http.cache;

import android.graphics.Bitmap;

/**
 * Wraps a bitmap so that an expiration time can be added.
 */
class BitmapWrapper {
    protected Bitmap bitmap;
    /**
     * Mutable so pinBitmap can extend the expiration in place without reinserting the entry.
     */
    protected long expirationTime;

    /**
     * Creates a bitmap wrapper.
     * 
     * @param bitmap The bitmap to wrap.
     * @param expirationTime A UTC timestamp in milliseconds that indicates when the bitmap expires.
     */
    BitmapWrapper(final Bitmap bitmap, final long expirationTime) {
        this.bitmap = bitmap;
        this.expirationTime = expirationTime;
    }
}
