package com.elvivik.android.navigation;

/**
 * Receives a callback each time the content pane closes.
 */
public interface ContentPaneCloseListener {

    /**
     * Callback handler for when content pane is closed
     */
    void onContentPaneClosed();

}
