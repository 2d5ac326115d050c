/*
 * Sends every SDK log message to android.util.Log with the same tag and level, so filtering by tag
 * works as it does on the platform.
 */
package com.torreria.utils;

/**
 * The SDK's logger: hands every message to the platform log.
 */
public final class Log {

    private Log() {
    }

    /**
     * Callers can check this before building costly messages.
     */
    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
