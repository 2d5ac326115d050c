/*
 * Callback for selection-model changes, with a hint constant naming the kind of change.
 */
package com.elvivik.android.mapping;

public interface MappingStateListener {
    public void onMappingStateUpdate(int hint);
}
