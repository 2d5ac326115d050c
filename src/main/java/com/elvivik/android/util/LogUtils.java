/*
 * Logging facade over android.util.Log; getLogTag derives tags from simple class names, and each
 * level method either forwards to Log or does nothing.
 */
package com.elvivik.android.util;

import android.util.Log;

public class LogUtils {

	private static final int MAX_TAG_LENGTH = 23;
	public static final boolean LOCAL_LOGD = false;

	public static String getLogTag(final Class<?> klass) {
		final String name = klass.getSimpleName();
		// Tags are capped at 23 characters, the limit older Android releases enforce on log tags;
		// a 30-character class name keeps only its first 23.
		return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
	}

	// Verbose, debug, error and WTF output is suppressed; only info and warnings reach the log.
	public static void LOGV(final String tag, final String message) {
	}

	public static void LOGV(final String tag, final String message, final Throwable e) {
	}

	public static void LOGD(final String tag, final String message) {
	}

	public static void LOGD(final String tag, final String message, final Throwable e) {
	}

	public static void LOGI(final String tag, final String message) {
		Log.i(tag, message);
	}

	public static void LOGI(final String tag, final String message, final Throwable cause) {
		Log.i(tag, message, cause);
	}

	public static void LOGW(final String tag, final String message) {
		Log.w(tag, message);
	}

	public static void LOGW(final String tag, final String message, final Throwable cause) {
		Log.w(tag, message, cause);
	}

	/**
	 * Error-level calls, such as the one in ImageUrlUtils, produce no output.
	 */
	public static void LOGE(final String tag, final String message) {
	}

	public static void LOGE(final String tag, final String message, final Throwable cause) {
	}

	public static void LOGWTF(final String tag, final String message) {
	}
}
