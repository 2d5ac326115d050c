/*
 * The fixed set of four kinds stored in a Place's placeType field.
 */
package com.torreria.feeds.client.model.maps;

public enum Place$PlaceType {
    Place,
    Service,
    Product,
    Department
}
