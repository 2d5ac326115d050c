/*
 * The fixed set of eleven venue kinds stored in a Venue's type field.
 */
package com.torreria.feeds.client.model.maps;

public enum Venue$VenueType {
    Mall,
    Airport,
    BigBox,
    Hospital,
    Stadium,
    ConventionCenter,
    Event,
    CruiseShip,
    Tradeshow,
    AmusementPark,
    Corporate
}
