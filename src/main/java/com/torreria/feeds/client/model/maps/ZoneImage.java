/*
 * Describes a zone's image. It links to a zone id and gives the size in feet and in pixels, base
 * ratios, four pixel points, a MIME type and an image URL. It also has a changeable image type
 * that starts as DEFAULT.
 */
package com.torreria.feeds.client.model.maps;

import com.torreria.feeds.client.model.FeedEntry;

public class ZoneImage extends FeedEntry {
    public static final String DEFAULT_IMAGE_TYPE = "DEFAULT";
    public final String zoneId;
    public final float feetWidth;
    public final float feetHeight;
    public final float width;
    public final float height;
    public final float baseRatioX;
    public final float baseRatioY;
    public final float point1PixelX;
    public final float point1PixelY;
    public final float point2PixelX;
    public final float point2PixelY;
    public final float point3PixelX;
    public final float point3PixelY;
    public final float point4PixelX;
    public final float point4PixelY;
    public final String mimeType;
    /**
     * MonolithicVenueFetcher uses this URL as the key when looking up the image's bytes.
     */
    public final String imageUrl;
    /**
     * The only non-final field, so it can change after construction. The copy constructor takes
     * the source's current value, not the default.
     */
    public String imageType = DEFAULT_IMAGE_TYPE;

    /**
     * A null source fails in the FeedEntry copy constructor before any field is read.
     */
    public ZoneImage (ZoneImage from){
        super(from);
        this.zoneId = from.zoneId;
        this.feetWidth = from.feetWidth;
        this.feetHeight = from.feetHeight;
        this.width = from.width;
        this.height = from.height;
        this.baseRatioX = from.baseRatioX;
        this.baseRatioY = from.baseRatioY;
        this.point1PixelX = from.point1PixelX;
        this.point1PixelY = from.point1PixelY;
        this.point2PixelX = from.point2PixelX;
        this.point2PixelY = from.point2PixelY;
        this.point3PixelX = from.point3PixelX;
        this.point3PixelY = from.point3PixelY;
        this.point4PixelX = from.point4PixelX;
        this.point4PixelY = from.point4PixelY;
        this.mimeType = from.mimeType;
        this.imageUrl = from.imageUrl;
        this.imageType = from.imageType;
    }

}
