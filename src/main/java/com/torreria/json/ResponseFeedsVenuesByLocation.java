package com.torreria.json;

/**
 * Venues near a position, each with its distance.
 */
public class ResponseFeedsVenuesByLocation extends ResponseFeedsVenues {
}
