/*
 * Declares a single callback for reacting when some details are dismissed.
 */
package com.elvivik.android.fragment;

public interface DetailsDismissedListener {
    void onDetailsDismissed();
}
