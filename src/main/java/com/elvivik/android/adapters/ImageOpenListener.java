/*
 * Callback that receives the URL of an image to be opened.
 */
package com.elvivik.android.adapters;

public interface ImageOpenListener {

    void openImage(String url);
}
