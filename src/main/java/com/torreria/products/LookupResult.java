/*
 * Pairs the key a product was looked up by with the product found.
 */
package com.torreria.products;

/**
 * The answer for one product asked for: the key it was asked by and the product found, if any.
 */
public class LookupResult {

    public final String key;
    public final BaseProduct product;

    public LookupResult(String key, BaseProduct product) {
        this.key = key;
        this.product = product;
    }
}
