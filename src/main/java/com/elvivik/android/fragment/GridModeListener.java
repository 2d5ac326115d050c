package com.elvivik.android.fragment;

/**
 * GridModeToggle calls this after saving the new mode, so shouldShowGridView already returns the
 * new value.
 */
public interface GridModeListener {

    /** Notify the implementing fragment that grid mode has toggled state */
    void onGridModeToggled();

}
