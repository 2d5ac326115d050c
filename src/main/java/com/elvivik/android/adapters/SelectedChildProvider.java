/*
 * Supplies a group's selected child position, or the given default when that group has none.
 */
package com.elvivik.android.adapters;

public interface SelectedChildProvider {
    int getSelectedChild(int groupPosition, int defaultSelection);
}
