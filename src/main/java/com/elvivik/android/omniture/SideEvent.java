/*
 * Tracks a "side" interaction with event50, setting eVar13 and the product string during addEvars
 * rather than addValues.
 */
package com.elvivik.android.omniture;

public class SideEvent extends PageDataEvent {
    String  mProduct;

    public SideEvent(final ProductPageData data) {
        super(data);
        mProduct = data.getProduct();
        addEvent("event50");
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar13 = "side";
        mOmniture.products = mProduct;

    }

}
