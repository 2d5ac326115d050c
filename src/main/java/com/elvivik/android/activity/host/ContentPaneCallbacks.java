package com.elvivik.android.activity.host;

import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.ContentPaneCloseListener;

/**
 * Lets content fragments register for pane closing and back presses. In ContentPaneManager each
 * setter replaces the previously set listener.
 */
public interface ContentPaneCallbacks {

    /**
     * Sets the {@link com.elvivik.android.navigation.ContentPaneCloseListener}
     * to handle when a content pane is closed.
     * @param contentPaneClosedListener listener for handling when a content pane is closed
     */
    void setContentPaneClosedListener(ContentPaneCloseListener contentPaneClosedListener);

    /**
     * Sets the {@link com.elvivik.android.navigation.BackPressListener}
     * to handle when the user presses the back button
     * @param listener listener to handle the back press event.
     */
    void setOnBackPressedListener(BackPressListener listener);
}
