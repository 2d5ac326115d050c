/*
 * Builds the analytics hit for the checkout shipping step. The constructor stores the cart
 * products, applied promos and subtotal, and registers event4 and event7. The hooks format any
 * non-null inputs through CartValueFormatter into products, eVar54 and eVar55. They add the fixed
 * shipping props and the AuthHolder sign-in state as eVar57 and prop57.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

/**
 * Event for the Shipping Option Page of Checkout.
 * Produces valid Omniture values.
 */
public class ShippingPage extends BaseTrackEvent {
    private static final String PAGE_NAME = "android: checkout: shipping";

    private List<TrackCartProducts> mCartProducts;
    private List<String> mAppliedPromos;
    private String mCartSubTotal;

    public ShippingPage(List<TrackCartProducts> productList, List<String> appliedPromos, String cartSubTotal) {
        mCartProducts = productList;
        mAppliedPromos = appliedPromos;
        mCartSubTotal = cartSubTotal;
        addEvent("event4");
        addEvent("event7");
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

        // Products are set only when the list is non-null; otherwise products keeps whatever
        // super.addValues() left.
        if (mCartProducts != null) {
            mOmniture.products = CartValueFormatter.parseProducts(mCartProducts);
        }
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        // The subtotal and promo eVars are skipped for null inputs, so an empty cart state still
        // produces a hit.
        if (mCartSubTotal != null) {
            mOmniture.eVar54 = CartValueFormatter.parseSubTotal(mCartSubTotal);
        }

        if (mAppliedPromos != null) {
            mOmniture.eVar55 = CartValueFormatter.parsePromos(mAppliedPromos);
        }

        // Read when addEvars runs: signed in gives "logged in", anything else gives "guest".
        if (AuthHolder.isSignedIn()) {
            mOmniture.eVar57 = "logged in";
        } else {
            mOmniture.eVar57 = "guest";
        }
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "checkout";
        // prop2 and prop3 hold the same text because this page is the shipping section itself.
        mOmniture.prop2 = "android: checkout: shipping";
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "checkout: shipping";
        
        if (AuthHolder.isSignedIn()) {
            mOmniture.prop57 = "logged in";
        } else {
            mOmniture.prop57 = "guest";
        }
    }
}
