package com.elvivik.android.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Utilty class for View background specific methods
 */
public final class ViewBackgroundUtils {

    /**
     * Static-only; never instantiated.
     */
    private ViewBackgroundUtils() {

    }

    /**
     * Set the background for the view appropriately. {@link View#setBackgroundDrawable(Drawable)} is deprecated but
     * {@link View#setBackground(Drawable)} was introduced in Jellybean, so the latter is used on Jellybean and above
     * and the former otherwise
     * 
     * @param view As {@link View}
     * @param drawable As {@link Drawable}
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(@NonNull View view, @NonNull Drawable drawable) {
        // The version check keeps setBackground from running below API 16, where it does not
        // exist. @TargetApi only silences lint for that call.
        if (VersionUtils.hasJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
