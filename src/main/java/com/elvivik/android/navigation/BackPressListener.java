package com.elvivik.android.navigation;

/**
 * Implementations return true only when they consumed the back press.
 */
public interface BackPressListener {

    /**
     * @return Returns true if it handled the event, false otherwise
     */
    boolean onBackPressed();

}
