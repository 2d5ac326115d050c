/*
 * Holds only a constant URI whose last segment, venue_summary, is the table the provider resolves.
 */
package com.torreria.content.feeds;

import android.net.Uri;

/**
 * URI of the venue-list table.
 */
final class DatabaseInterface$FeedVenueListInterface {

    static final Uri BASE_URI = Uri.parse("content://com.torreria.venuelist/venue_summary");

    private DatabaseInterface$FeedVenueListInterface() {
    }
}
