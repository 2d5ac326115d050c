/*
 * Rewrites an image URL so the server returns a rendition of a requested size and quality. It
 * replaces the first match of a four-number dotted pattern with the new numbers.
 */
package com.elvivik.android.cart;

import java.util.Locale;

/**
 * Builds the URL of a weekly ad page or cover image scaled to fit a view. The image URLs carry
 * their rendition as four dot-separated numbers (width.height.quality.0, 0 meaning "keep the
 * ratio"); the first such group is replaced.
 */
public final class CoverImageUrlBuilder {

    private static final String RENDITION = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+";

    private CoverImageUrlBuilder() {
    }

    /**
     * A null URL stays null; a URL without a rendition group comes back unchanged.
     */
    public static String buildCoverImageUrl(final String imageUrl, final int width, final int height,
            final int quality) {
        if (imageUrl == null) {
            return null;
        }
        // For example, "cover_1000.1300.80.0.jpg" with width 300, height 0 and quality 70 becomes
        // "cover_300.0.70.0.jpg". Locale.US keeps the digits ASCII whatever the device locale is.
        return imageUrl.replaceFirst(RENDITION,
                String.format(Locale.US, "%d.%d.%d.0", width, height, quality));
    }
}
