/*
 * ActivityLcCallbacks passes five of these six constants; it never passes onActivityRestart.
 */
package com.elnetec.apm.uem.mobile.android.data;

/**
 * Activity lifecycle states; their names are the names of the lifecycle events.
 */
public enum LcState {
    onActivityCreate,
    onActivityRestart,
    onActivityStart,
    onActivityResume,
    onActivityPostResume,
    onActivityStop
}
