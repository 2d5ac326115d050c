/*
 * Tracks a collection view as a page event with event4 and event5, forcing prop1 to "collection
 * view" and sending the product string from the page data.
 */
package com.elvivik.android.omniture;

public class CollectionViewEvent extends PageDataEvent {

    String mProduct;

    public CollectionViewEvent(final ProductPageData data) {
        super(data);
        addEvent("event5");
        mProduct = data.getProduct();
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "collection view";
    }

    @Override
    protected void addValues() {
        super.addValues();

        mOmniture.products = mProduct;

    }
}
