/*
 * Builds the analytics hit for choosing a saved card during checkout payment. The constructor
 * stores the cart products, applied promos and subtotal, and registers event4 and event8. The
 * hooks format these through CartValueFormatter into products, eVar54 and eVar55. They also add
 * the fixed checkout props and the AuthHolder sign-in state as eVar57 and prop57.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

/**
 * Event to track credit card selection from pick list.
 * Produces valid Omniture values.
 */

public class ChoosePaymentPage extends BaseTrackEvent {
    private static final String PAGE_NAME = "android: checkout: payment: choose payment";

    /**
     * Passed to CartValueFormatter.parseProducts in addValues with no null check of its own.
     */
    private List<TrackCartProducts> mCartProducts;
    private List<String> mAppliedPromos;
    private String mCartSubTotal;

    public ChoosePaymentPage(List<TrackCartProducts> productList,
                             List<String> appliedPromos,
                             String cartSubTotal) {
        mCartProducts = productList;
        mAppliedPromos = appliedPromos;
        mCartSubTotal = cartSubTotal;
        addEvent("event4");
        addEvent("event8");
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
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        // eVar54 and eVar55 are set only when their inputs are non-null. A missing subtotal or
        // promo list leaves those fields as super.addEvars() left them.
        if (mCartSubTotal != null) {
            mOmniture.eVar54 = CartValueFormatter.parseSubTotal(mCartSubTotal);
        }

        if (mAppliedPromos != null) {
            mOmniture.eVar55 = CartValueFormatter.parsePromos(mAppliedPromos);
        }

        // Read when the hook runs: a signed-in user is reported as "logged in", otherwise as
        // "guest".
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
        // prop2 holds the parent payment page name, while prop3 and prop11 hold this step's fuller
        // name, which places the step under the payment section.
        mOmniture.prop2 = "android: checkout: payment";
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "checkout: payment: choose payment";
        
        if (AuthHolder.isSignedIn()) {
            mOmniture.prop57 = "logged in";
        } else {
            mOmniture.prop57 = "guest";
        }
    }
}
