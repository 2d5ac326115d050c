/*
 * A one-method callback; PIMapsAccessor installs one that discards the count.
 */
package com.torreria.content.feeds;

/**
 * Told how many venues a venue-list sync by location stored.
 */
public interface FilteredVenuesListener {
    void OnFilteredVenueListAvailable(int count);
}
