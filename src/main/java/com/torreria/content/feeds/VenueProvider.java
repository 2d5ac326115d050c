/*
 * Writes one fetched venue into its own database file. storeVenue empties all five tables, then
 * inserts the venue row, each zone with its image metadata and image bytes, and all places, in a
 * single transaction, so a failure leaves the previous contents in place. Row ids from earlier
 * inserts link later rows: zones and places get the venue row id, and each place gets its zone's
 * row id, looked up by zone uuid.
 */
package com.torreria.content.feeds;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torreria.feeds.client.model.maps.Place;
import com.torreria.feeds.client.model.maps.fatobject.MonolithicVenue;
import com.torreria.feeds.client.model.maps.fatobject.MonolithicZone;
import com.torreria.feeds.client.model.maps.fatobject.MonolithicZoneImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The database of one venue: its zones, their map images and the places on them.
 */
class VenueProvider extends SQLiteContentProvider {

    private final VenueProviderSQLiteOpenHelper mHelper;
    private final String mVenueID;

    VenueProvider(File dbFile, String venueID) {
        mHelper = new VenueProviderSQLiteOpenHelper(dbFile);
        // The venue row's uuid comes from this requested id, not from the fetched venue.
        mVenueID = venueID;
    }

    @Override
    protected SDCardSQLiteOpenHelper getDatabaseHelper() {
        return mHelper;
    }

    /**
     * Replaces everything stored for the venue with the fetched venue, in one transaction.
     */
    void storeVenue(MonolithicVenue venue) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Every table is emptied first, so the file only ever holds the one venue being
            // stored.
            for (String table : new String[] {"venue_place", "zone_image", "image", "zone", "venue"}) {
                db.delete(table, null, null);
            }
            // One ContentValues is reused for every row; each row clears it first so no column
            // carries over from the previous row.
            final ContentValues values = new ContentValues();
            // The venue's entry_id is the fetched id, while uuid below is the requested id.
            putEntry(values, venue.createdDate, venue.modifiedDate, venue.eTag, venue.id);
            values.put("uuid", mVenueID);
            values.put("store_id", venue.storeId);
            values.put("name", venue.name != null ? venue.name : "");
            values.put("description", venue.description);
            values.put("phone_number", venue.phone);
            values.put("venue_map_code", venue.mapCode);
            // insertOrThrow makes any failed row abort the whole transaction rather than be
            // skipped.
            final long venueRowId = db.insertOrThrow("venue", null, values);

            // Maps each zone uuid to its new zone row id, for the place inserts below.
            final Map<String, Long> zoneRowIds = new HashMap<String, Long>();
            for (MonolithicZone zone : venue.zones) {
                values.clear();
                putEntry(values, zone.createdDate, zone.modifiedDate, zone.eTag, zone.id);
                values.put("uuid", zone.id);
                values.put("venue_id", venueRowId);
                values.put("zone_index", zone.index);
                values.put("zone_display_order", zone.displayOrder);
                values.put("zone_name", zone.name);
                values.put("point1_latitude", zone.point1Latitude);
                values.put("point1_longitude", zone.point1Longitude);
                values.put("point2_latitude", zone.point2Latitude);
                values.put("point2_longitude", zone.point2Longitude);
                values.put("point3_latitude", zone.point3Latitude);
                values.put("point3_longitude", zone.point3Longitude);
                values.put("point4_latitude", zone.point4Latitude);
                values.put("point4_longitude", zone.point4Longitude);
                // The zone row copies its reference pixel points from the first image only; a zone
                // without images gets zeros.
                final MonolithicZoneImage first = zone.images.isEmpty() ? null : zone.images.get(0);
                values.put("point1_pixel_x", first != null ? first.point1PixelX : 0);
                values.put("point1_pixel_y", first != null ? first.point1PixelY : 0);
                values.put("point2_pixel_x", first != null ? first.point2PixelX : 0);
                values.put("point2_pixel_y", first != null ? first.point2PixelY : 0);
                values.put("point3_pixel_x", first != null ? first.point3PixelX : 0);
                values.put("point3_pixel_y", first != null ? first.point3PixelY : 0);
                values.put("point4_pixel_x", first != null ? first.point4PixelX : 0);
                values.put("point4_pixel_y", first != null ? first.point4PixelY : 0);
                // The scale is stored only when the first image has a positive pixel size, which
                // avoids dividing by zero; the quotient is stored as text.
                if (first != null && first.width > 0 && first.height > 0) {
                    values.put("feet_per_pixel_x", String.valueOf(first.feetWidth / first.width));
                    values.put("feet_per_pixel_y", String.valueOf(first.feetHeight / first.height));
                }
                zoneRowIds.put(zone.id, db.insertOrThrow("zone", null, values));

                // Each image gives two rows: its metadata in zone_image, tied to the zone by uuid,
                // and its bytes in image.
                for (MonolithicZoneImage image : zone.images) {
                    values.clear();
                    putEntry(values, image.createdDate, image.modifiedDate, image.eTag, image.id);
                    values.put("zone_uuid", zone.id);
                    values.put("name", image.name);
                    values.put("image_feet_x", image.feetWidth);
                    values.put("image_feet_y", image.feetHeight);
                    values.put("image_size_pixel_x", image.width);
                    values.put("image_size_pixel_y", image.height);
                    values.put("base_ratio_x", image.baseRatioX);
                    values.put("base_ratio_y", image.baseRatioY);
                    values.put("point1_pixel_x", image.point1PixelX);
                    values.put("point1_pixel_y", image.point1PixelY);
                    values.put("point2_pixel_x", image.point2PixelX);
                    values.put("point2_pixel_y", image.point2PixelY);
                    values.put("point3_pixel_x", image.point3PixelX);
                    values.put("point3_pixel_y", image.point3PixelY);
                    values.put("point4_pixel_x", image.point4PixelX);
                    values.put("point4_pixel_y", image.point4PixelY);
                    values.put("mime_type", image.mimeType != null ? image.mimeType : "");
                    values.put("image_url", image.imageUrl);
                    values.put("imageType", image.imageType);
                    db.insertOrThrow("zone_image", null, values);

                    values.clear();
                    values.put("image", image.imageData);
                    // When the image has no name, the URL is used as its name; the description
                    // column carries the zone uuid.
                    values.put("name", image.name != null ? image.name : image.imageUrl);
                    values.put("description", zone.id);
                    values.put("imageType", image.imageType);
                    values.put("encoding_type_id", 0);
                    db.insertOrThrow("image", null, values);
                }
            }

            for (Place place : venue.allPlaces) {
                values.clear();
                putEntry(values, place.createdDate, place.modifiedDate, place.eTag, place.id);
                values.put("uuid", place.id);
                values.put("name", place.name != null ? place.name : "");
                values.put("venue_id", venueRowId);
                // A place whose zone uuid is not among the fetched zones gets a null zone_id,
                // because the map lookup returns null.
                values.put("zone_id", zoneRowIds.get(place.zoneId));
                values.put("zone_index", place.zoneIndex);
                values.put("latitude", place.latitude);
                values.put("longitude", place.longitude);
                // The calculated coordinates start as copies of the given ones.
                values.put("latitude_calculated", place.latitude);
                values.put("longitude_calculated", place.longitude);
                // Missing pixel positions are stored as 0.
                values.put("location_pixel_x", place.locationPixelX != null ? place.locationPixelX : 0);
                values.put("location_pixel_y", place.locationPixelY != null ? place.locationPixelY : 0);
                db.insertOrThrow("venue_place", null, values);
            }
            // Reached only when every insert has succeeded; otherwise endTransaction rolls back
            // and the earlier venue data stays.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null eTag becomes an empty string, as in the base feed-entry serializer.
     */
    private static void putEntry(ContentValues values, long createdDate, long modifiedDate, String eTag,
            String id) {
        values.put("created_date", createdDate);
        values.put("modified_date", modifiedDate);
        values.put("etag", eTag != null ? eTag : "");
        values.put("entry_id", id);
    }
}
