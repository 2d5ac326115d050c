/*
 * A zone image that also keeps its raw image bytes in its own array.
 */
package com.torreria.feeds.client.model.maps.fatobject;

import com.torreria.feeds.client.model.maps.ZoneImage;

public class MonolithicZoneImage extends ZoneImage {

    public final byte[] imageData;

    public MonolithicZoneImage(ZoneImage from, byte[] imageData) {
        super(from);
        // Copies the bytes so that later writes to the caller's array do not reach this object. A
        // null array throws NullPointerException on length.
        this.imageData = new byte[imageData.length];
        System.arraycopy(imageData, 0, this.imageData, 0, imageData.length);
    }
}
