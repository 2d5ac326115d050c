package com.elvivik.android.view;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the custom-font views their typefaces: by text style for the CustomFont* views, and by
 * family name for {@link AnyFontTextView}. Each typeface is made once and then shared.
 */
public final class FontLoader {

    private static final String DEFAULT_FAMILY = "sans-serif";

    private static final Map<String, Typeface> sByName = new HashMap<String, Typeface>();

    private FontLoader() {
    }

    /**
     * @param style one of Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC
     */
    public static Typeface getTypefaceFor(int style) {
        return get(DEFAULT_FAMILY, style);
    }

    /**
     * @param name a font family name, such as "sans-serif-light"
     */
    public static Typeface getTypefaceFor(String name) {
        return get(name, Typeface.NORMAL);
    }

    private static synchronized Typeface get(String family, int style) {
        final String key = family + '/' + style;
        Typeface typeface = sByName.get(key);
        if (typeface == null) {
            typeface = Typeface.create(family, style);
            sByName.put(key, typeface);
        }
        return typeface;
    }
}
