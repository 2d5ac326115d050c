/*
 * Reads one zone per row from QUERY and builds a PIMapVenueZone from its uuid, index, name, image
 * size, feet-per-pixel scale and four corner coordinates. The accessors read the current row, so
 * the cursor must already be on one.
 */
package com.torreria.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.torreria.maps.PIMapVenueZone;

/**
 * Rows of a venue's zones, in display order, each with the size of its map image.
 */
public class PIMapZoneDataCursor extends CursorWrapper {

    /**
     * The LEFT JOIN with GROUP BY z.uuid gives exactly one row per zone, whether it has several
     * images or none. Width and height are maximised per column independently: images of 800x1200
     * and 1600x600 give a width of 1600 and a height of 1200.
     */
    public static final String QUERY = "SELECT z.uuid AS zone_uuid, z.zone_index, z.zone_name,"
            + " z.feet_per_pixel_x, z.feet_per_pixel_y,"
            + " z.point1_latitude, z.point2_latitude, z.point3_latitude, z.point4_latitude,"
            + " z.point1_longitude, z.point2_longitude, z.point3_longitude, z.point4_longitude,"
            + " MAX(zi.image_size_pixel_x) AS width, MAX(zi.image_size_pixel_y) AS height"
            + " FROM zone z LEFT JOIN zone_image zi ON zi.zone_uuid = z.uuid"
            + " GROUP BY z.uuid ORDER BY z.zone_display_order, z.zone_index";

    private PIMapZoneDataCursor(Cursor cursor) {
        super(cursor);
    }

    public static PIMapZoneDataCursor getInstance(Cursor cursor) {
        return cursor == null ? null : new PIMapZoneDataCursor(cursor);
    }

    public int getZoneIndex() {
        return getInt(getColumnIndexOrThrow("zone_index"));
    }

    public String getZoneUUID() {
        return getString(getColumnIndexOrThrow("zone_uuid"));
    }

    public String getZoneName() {
        return getString(getColumnIndexOrThrow("zone_name"));
    }

    /**
     * The zone of the current row.
     */
    public PIMapVenueZone getPIMapVenueZone() {
        // Corner columns are numbered point1 to point4, so index i in both arrays holds corner i +
        // 1, and the latitude and longitude at the same index belong to the same corner.
        final double[] lats = new double[4];
        final double[] lngs = new double[4];
        for (int i = 0; i < 4; i++) {
            lats[i] = getDouble(getColumnIndexOrThrow("point" + (i + 1) + "_latitude"));
            lngs[i] = getDouble(getColumnIndexOrThrow("point" + (i + 1) + "_longitude"));
        }
        return new PIMapVenueZone(getZoneUUID(), getZoneIndex(), getZoneName(),
                getInt(getColumnIndexOrThrow("width")), getInt(getColumnIndexOrThrow("height")),
                getDouble(getColumnIndexOrThrow("feet_per_pixel_x")),
                getDouble(getColumnIndexOrThrow("feet_per_pixel_y")), lats, lngs);
    }
}
