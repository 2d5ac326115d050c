/*
 * Backs BitmapCache with a size-bounded LruCache keyed by URL, where each entry is weighed by its
 * bitmap's byte size, so the limit is in bytes. Reads, writes, removal and clearing are
 * synchronized on this instance, and trimMemory shrinks the cache according to the OS memory
 * level.
 */
package com.lanvenix.http.cache;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * Uses an LRU cache to store bitmaps.
 */
class BitmapLruCache extends BitmapCache {
    private final LruCache<String, BitmapWrapper> lruCache;

    /**
     * Creates an LRU cache with the specified maximum size.
     * 
     * @param maxSize
     */
    BitmapLruCache(final int maxSize) {
        lruCache = new LruCache<String, BitmapWrapper>(maxSize) {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            protected int sizeOf(final String key, final BitmapWrapper wrapper) {
                // Before API 12 getByteCount is unavailable, so row bytes times height gives the
                // size; for example, a 100x100 ARGB_8888 bitmap counts 400 x 100 = 40000.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return wrapper.bitmap.getRowBytes() * wrapper.bitmap.getHeight();
                } else {
                    return wrapper.bitmap.getByteCount();
                }
            }
        };
    }

    @Override
    protected synchronized BitmapWrapper get(final String url) {
        return lruCache.get(url);
    }

    @Override
    protected synchronized void put(final String url, final BitmapWrapper wrapper) {
        lruCache.put(url, wrapper);
    }

    @Override
    public synchronized void removeBitmap(final String url) {
        lruCache.remove(url);
    }

    @Override
    public synchronized void clear() {
        lruCache.evictAll();
    }

    /**
     * With a 2 MiB limit, background levels trim to 1 MiB, critical or moderate to about 683 KiB,
     * running-moderate to 1.5 MiB, and any other level empties the cache.
     */
    @Override
    public void trimMemory(final int level) {
        switch (level) {
        case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
        case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
        case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            lruCache.trimToSize(lruCache.maxSize() / 2);
            break;
        case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
        case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            lruCache.trimToSize(lruCache.maxSize() / 3);
            break;
        case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            lruCache.trimToSize(lruCache.maxSize() - lruCache.maxSize() / 4);
            break;
        default:
            lruCache.evictAll();
            break;
        }
    }
}
