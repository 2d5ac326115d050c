/*
 * Constant URIs for venue database content, in holder classes that cannot be instantiated.
 * SQLiteContentProvider takes a URI's last path segment as the table name, so IMAGES_URI addresses
 * the image table.
 */
package com.torreria.content.feeds;

import android.net.Uri;

/**
 * URIs of the tables of a venue database.
 */
public final class DatabaseInterface {

    public static final String AUTHORITY = "com.torreria.venue";

    private DatabaseInterface() {
    }

    public static final class VenueInterface {

        public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

        private VenueInterface() {
        }

        public static final class ImageInterface {

            public static final Uri IMAGES_URI = Uri.withAppendedPath(BASE_URI, "image");

            private ImageInterface() {
            }
        }
    }
}
