package com.elvivik.android.data.products;

import java.util.List;

/**
 * Product recommendation data dealing with details for a product by id.
 */
public interface RichRelevanceProductRecommendationsPage {

    public String getCurrentPlacement();

    /**
     * Unlike ProductRecommendationsPage, the element type is fixed to ProductRecommendation.
     */
    public List<ProductRecommendation> getRecommendations();

}
