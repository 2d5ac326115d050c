/*
 * A plain data holder for a product, its images, where it is found and its deals.
 */
package com.torreria.products;

import com.torreria.maps.PILocation;

import java.util.List;

/**
 * A product of a venue with where it is and the deals on it.
 */
public class BaseProduct {

    public String productId;
    public String title;
    public List<Deal.Image> images;
    public List<PILocation> locations;
    public List<Deal> deals;
}
