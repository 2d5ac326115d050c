package com.elvivik.android.fragment;

/**
 * The method name starts with a capital O, and implementations must match it exactly.
 */
public interface PaneShownListener {

    /**
     * Called when the pane is shown.
     */
    void OnPaneShown();
    
}
