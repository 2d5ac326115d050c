/*
 * Tracks a product page view with event44 on top of event4.
 */
package com.elvivik.android.omniture;

public class ProductViewEvent extends PageDataEvent {

    public ProductViewEvent(final ProductPageData data) {
        super(data);
        addEvent("event44");
    }
}
