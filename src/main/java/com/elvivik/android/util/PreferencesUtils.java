package com.elvivik.android.util;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Provides some common preferences helper methods
 * 
 */
public final class PreferencesUtils {
    
    /**
     * Static helpers only, no instances.
     */
    private PreferencesUtils() {
    }

    /**
     * Oeprforms an asnychronous or synchronous save for <code>Editor</code> versions Gingerbread or above and below.
     * 
     * @param editor
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void savePreferences(SharedPreferences.Editor editor) {
        // apply() writes asynchronously and is available from Gingerbread on. commit() blocks, and
        // its boolean result is ignored.
        if (VersionUtils.hasGingerbread()) {
            editor.apply();
        }
        else {
            editor.commit();
        }
    }
}
