/*
 * Builds the analytics hit for the order confirmation page. The constructor reads the
 * TrackConfirmation data and adds optional events for discount, gift wrapping and warranty when
 * those values pass StringUtils.isValid. It then always adds event4, event10, event11 and
 * purchase. The hooks copy the order id, state, zip, applied card and the extra eVar from the same
 * object into the tracker, along with the formatted products.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.util.StringUtils;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

/**
 * Event for the Confirmation Page of Checkout.
 * Produces valid Omniture values.
 */

public class ConfirmationPage extends BaseTrackEvent {
    private static final String PAGE_NAME = "android: checkout: confirmation";

    private List<TrackCartProducts> mCartProducts;
    private TrackConfirmation mConfirmation;
    /**
     * Defaults to false, so eVar18 is "no" unless setHasCurrentStore(true) is called before
     * addEvars runs.
     */
    private boolean mHasCurrentStore = false;

    /**
     * confirmationData must be non-null, because its getters are called here in the constructor
     * and again in addValues and addEvars.
     */
    public ConfirmationPage(List<TrackCartProducts> productList,
                            TrackConfirmation confirmationData) {
        mCartProducts = productList;
        mConfirmation = confirmationData;

        // Each optional event depends only on its own value. For example, a valid discount price
        // and warranty revenue with no gift wrapping adds event61 and event38, then the four fixed
        // events.
        if (StringUtils.isValid(mConfirmation.getDiscountPrice())) {
            addEvent("event61");
        }

        if (StringUtils.isValid(mConfirmation.getGiftWrappingRevenue())) {
            addEvent("event37");
        }

        if (StringUtils.isValid(mConfirmation.getWarrantyRevenue())) {
            addEvent("event38");
        }

        addEvent("event4");
        addEvent("event10");
        addEvent("event11");
        addEvent("purchase");
    }

    public void setHasCurrentStore(boolean hasCurrentStore) {
        mHasCurrentStore = hasCurrentStore;
    }

    /**
     * Returns the page name for this page.
     */
    @Override
    protected String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Returns the channel for this page.
     */
    @Override
    protected String getChannel() {
        return "android: checkout";
    }

    @Override
    protected void addValues() {
        super.addValues();
        mOmniture.products = CartValueFormatter.parseProducts(mCartProducts);
        // The order id is sent twice: here as purchaseID and again as eVar2 in addEvars.
        mOmniture.purchaseID = mConfirmation.getOrderId();
        mOmniture.state = mConfirmation.getState();
        mOmniture.zip = mConfirmation.getZipCode();
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar18 = mHasCurrentStore ? "yes" : "no";
        mOmniture.eVar2 = mConfirmation.getOrderId();
        // CartValueFormatter.parseCards turns the applied card data into the eVar3 string.
        mOmniture.eVar3 = CartValueFormatter.parseCards(mConfirmation.getAppliedCard());
        mOmniture.eVar75 = mConfirmation.getEVar();
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "checkout";
        mOmniture.prop2 = "android: checkout: confirmation";
        mOmniture.prop3 = "android: checkout: confirmation";
        mOmniture.prop11 = "android: checkout: confirmation";
        mOmniture.prop12 = "checkout: confirmation";
    }
}
