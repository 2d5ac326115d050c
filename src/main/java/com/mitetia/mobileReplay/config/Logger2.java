/*
 * Formats messages with String.format and writes them to android.util.Log under one fixed tag, at
 * debug level or at error level with a throwable.
 */
package com.mitetia.mobileReplay.config;

import android.util.Log;

public class Logger2 {

    public static void d(String message, Object... params) {
        Log.d("FORESEE_CAPTURE", String.format(message, params));
    }

    public static void err(String format, Throwable e, Object... params) {
        Log.e("FORESEE_CAPTURE", String.format(format, params), e);
    }

}
