/*
 * Callbacks the collection header sends for back presses and share taps.
 */
package com.elvivik.android.fragment.collection;

public interface CollectionHeaderListener {

    void onBackKeyPressed();

    void onShareSelected();

}
