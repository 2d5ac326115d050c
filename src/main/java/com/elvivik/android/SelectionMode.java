/*
 * Tells the scanner to close after one item or keep collecting.
 */
package com.elvivik.android;

/**
 * Whether the scanner closes after one item or keeps collecting items.
 */
public enum SelectionMode {
    SINGLE,
    MULTIPLE
}
