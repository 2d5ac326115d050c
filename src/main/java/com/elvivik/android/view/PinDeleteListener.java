package com.elvivik.android.view;

/**
 * Told by a {@link PinField} when the delete key is pressed in it.
 */
public interface PinDeleteListener {
    void onDelete(PinField field);
}
