/*
 * Two callbacks reporting that hero items or carousels failed to load.
 */
package com.elvivik.android.loaders.wis;

public interface WisLoadFailureListener {
    void onHeroItemsLoadFailed();

    void onCarouselsLoadFailed();
}
