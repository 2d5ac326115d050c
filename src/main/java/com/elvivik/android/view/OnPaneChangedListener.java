package com.elvivik.android.view;

/**
 * Told by {@link DualSlider} when another pane has come into view.
 */
public interface OnPaneChangedListener {
    void onPaneShown(int oldPane, int newPane);
}
