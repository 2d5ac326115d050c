/*
 * Names a product to look up by exactly one of an id or a search term. The private constructor and
 * the two factories ensure that only one field is set.
 */
package com.torreria.products;

/**
 * Describes a product to look up: by its product id, or by a search term.
 */
public class ProductDesc {

    public final String productId;
    public final String term;

    private ProductDesc(String productId, String term) {
        this.productId = productId;
        this.term = term;
    }

    public static ProductDesc createWithProductId(String productId) {
        return new ProductDesc(productId, null);
    }

    public static ProductDesc createWithTerm(String term) {
        return new ProductDesc(null, term);
    }

    /**
     * The product id wins when set. Otherwise the term is returned.
     */
    public String getKey() {
        return productId != null ? productId : term;
    }
}
