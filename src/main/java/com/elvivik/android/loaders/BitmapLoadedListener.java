package com.elvivik.android.loaders;

import android.view.View;
import android.widget.ImageView;

/**
 * Simple callback interface for listeners wishing to perform logic upon completion of asynchronous bitmap download.
 */
public interface BitmapLoadedListener {

    /**
     * Receives both the image view and its spinner view once the bitmap is loaded.
     */
    public void onBitmapLoaded(ImageView view, View spinner);
}
