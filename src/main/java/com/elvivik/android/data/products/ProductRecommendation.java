/*
 * Read-only recommended product with identity, display text, links, category IDs, rating, review
 * count, and prices held in whole cents.
 */
package com.elvivik.android.data.products;

import java.math.BigDecimal;
import java.util.List;

/**
 * Product recommendation data dealing with details for a product by id.
 */
public interface ProductRecommendation {

    public String getId();

    public String getName();

    public String getImageURL();

    public String getRegionPriceDescription();

    public List<String> getCategoryIDs();

    public String getClickURL();

    public String getGenre();

    public int getRating();

    public BigDecimal getRatingAsBigDecimal();

    /**
     * Integer cents avoid floating-point rounding; a value of 1999 means 19.99 in the main
     * currency unit.
     */
    public int getPriceCents();

    public int getSalePriceCents();

    public int getNumberOfReviews();

}
