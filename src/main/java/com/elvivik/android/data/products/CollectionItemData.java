/*
 * Exposes a collection member's ASIN and title alongside its inherited TCIN.
 */
package com.elvivik.android.data.products;

public interface CollectionItemData extends TCINProduct {
        public String getASIN();

        public String getTitle();
}
