package com.elvivik.android.data.products;

import java.util.List;

/**
 * Product recommendation data dealing with details for a product by id.
 */
public interface ProductRecommendationsPage {

    public String getStrategy();

    public String getMessage();

    /**
     * The wildcard lets implementations return lists of their own subtype.
     */
    public List<? extends ProductRecommendation> getRecommendations();

}
