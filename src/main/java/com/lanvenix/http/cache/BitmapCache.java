package com.lanvenix.http.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds a process-wide singleton whose size may be changed only until getSingleton has been called
 * once.
 */
public abstract class BitmapCache {
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    /**
     * Created by the static initializer with the default 2 MB size and replaced by each
     * setCacheSize call.
     */
    private static BitmapCache cache;
    private static boolean isActive = false;
    private static int cacheSize = 1024 * 1024 * 2;

    /**
     * Gets the bitmap cache singleton.
     * 
     * @return
     */
    public static BitmapCache getSingleton() {
        // From here on setCacheSize throws, so callers must size the cache before first use.
        isActive = true;
        return cache;
    }

    /**
     * Sets the size of the memory cache. Can only be called before the cache has been activated.
     * 
     * @param size The cache size in bytes.
     * @throws IllegalStateException if the cache has already been activated.
     */
    public static void setCacheSize(int size) {
        if (isActive) {
            throw new IllegalStateException("Cache singleton already active");
        }
        cacheSize = size;
        // Replaces the instance, dropping everything stored in the previous one.
        cache = createCache();
    }

    /**
     * Sets the cache size based on a fraction of the application's available memory. Can only be called before the cache has been activated.
     * 
     * @param context
     * @throws IllegalStateException if the cache has already been activated.
     */
    public static void setCacheSizeBasedMemoryClass(final Context context) {
        // The memory class is in megabytes. For example, 64 gives 64 MB / 8 = 8 MB of cache.
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for the cache.

        setCacheSize(1024 * 1024 * memClass / 8);
    }

    private static BitmapCache createCache() {
        return new BitmapLruCache(cacheSize);
    }

    /**
     * Gets bitmap from the cache.
     * 
     * @param url The URL associated with the cached bitmap.
     * @return The bitmap if it is in the cache and has not expired. {@code null} otherwise.
     */
    public Bitmap getBitmap(final String url) {
        BitmapWrapper wrapper = get(url);
        if (wrapper != null) {
            // An entry is still valid at exactly its expiration time. Expired entries are removed
            // on lookup, not by a sweep.
            if (wrapper.expirationTime >= System.currentTimeMillis()) {
                return wrapper.bitmap;
            } else {
                removeBitmap(url);
            }
        }

        return null;
    }

    /**
     * Adds a bitmap to the cache. The bitmap will be kept for up to one day.
     * 
     * @param url The URL associated with the bitmap.
     * @param bitmap The bitmap to store.
     */
    public void putBitmap(final String url, final Bitmap bitmap) {
        putBitmap(url, bitmap, ONE_DAY);
    }

    /**
     * Adds a bitmap to the cache. The bitmap will be kept for up to the given lifetime.
     * 
     * @param url The URL associated with the bitmap.
     * @param bitmap The bitmap to store.
     * @param maximumLifetime Timespan in milliseconds to keep the bitmap.
     */
    public void putBitmap(final String url, final Bitmap bitmap, final long maximumLifetime) {
        // A null URL, a null bitmap or a non-positive lifetime is ignored without notice.
        if (url != null && bitmap != null && maximumLifetime > 0) {
            BitmapWrapper wrapper = new BitmapWrapper(bitmap, System.currentTimeMillis() + maximumLifetime);
            put(url, wrapper);
        }
    }

    /**
     * Retrieves a wrapped bitmap from the cache.
     * 
     * @param url The identifying key for the bitmap to retrieve.
     * @return The wrapped bitmap if it is in the cache, otherwise null.
     */
    protected abstract BitmapWrapper get(String url);

    /**
     * Adds a wrapped bitmap to the cache.
     * 
     * @param url The identifying key for the bitmap.
     * @param wrapper The wrapped bitmap to store.
     */
    protected abstract void put(String url, BitmapWrapper wrapper);

    /**
     * Removes a bitmap from the cache.
     * 
     * @param url The identifying key for the bitmap to remove.
     */
    public abstract void removeBitmap(String url);

    /**
     * Clears the cache completely.
     */
    public abstract void clear();

    /**
     * Trims the memory used by the cache when instructed by the OS.
     * 
     * @param level A constant that describes what level the OS has reached.
     */
    public abstract void trimMemory(int level);

    /**
     * Extends the bitmap's expiration time by a day from now.
     * 
     * @param url Identifying key for the bitmap to pin.
     */
    void pinBitmap(final String url) {
        BitmapWrapper wrapper = get(url);

        if (wrapper != null) {
            // Pinning only moves the expiration; the LRU can still evict the entry when space runs
            // out.
            wrapper.expirationTime = System.currentTimeMillis() + ONE_DAY;
        }
    }

    /**
     * Unpins a bitmap that was pinned by {@link #pinBitmap(String)}.
     * 
     * @param url
     */
	void unpinBitmap(final String url) {

		// Unpinning removes the entry outright rather than restoring its former expiration.
		removeBitmap(url);
	}

    static {
        // Ensures getSingleton never returns null, even if setCacheSize is never called.
        cache = createCache();
    }
}
