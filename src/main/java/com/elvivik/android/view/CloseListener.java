/*
 * Callback with one no-argument method that signals a close.
 */
package com.elvivik.android.view;

public interface CloseListener {
    public void onClose();
}
