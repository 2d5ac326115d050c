/*
 * Builds the analytics hit for the checkout sign-in step. The constructor stores the cart
 * products, applied promos and subtotal, and registers event4 and event6. The hooks format
 * products, subtotal and promos through CartValueFormatter into products, eVar54 and eVar55. They
 * add the fixed sign-in props and report the AuthHolder state as eVar57 and prop57.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

/**
 * Event for the Sign In Page of Checkout.
 */
public class SignInPage extends BaseTrackEvent {
    private static final String PAGE_NAME = "android: checkout: sign in";

    private List<TrackCartProducts> mCartProducts;
    private List<String> mAppliedPromos;
    private String mCartSubTotal;

    public SignInPage(List<TrackCartProducts> productList, List<String> appliedPromos, String cartSubTotal) {
        mCartProducts = productList;
        mAppliedPromos = appliedPromos;
        mCartSubTotal = cartSubTotal;
        // The events are registered once, in the constructor, before any hook runs.
        addEvent("event4");
        addEvent("event6");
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
        // The product list is formatted without a null check here.
        mOmniture.products = CartValueFormatter.parseProducts(mCartProducts);
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        // eVar54 and eVar55 are written only for non-null inputs and are otherwise left as
        // super.addEvars() set them.
        if (mCartSubTotal != null) {
            mOmniture.eVar54 = CartValueFormatter.parseSubTotal(mCartSubTotal);
        }

        if (mAppliedPromos != null) {
            mOmniture.eVar55 = CartValueFormatter.parsePromos(mAppliedPromos);
        }

        // The state is read when addEvars runs, not at construction, so a user who signs in before
        // the hit is built is reported as "logged in".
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
        mOmniture.prop2 = "android: checkout: sign in";
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "checkout: sign in";
        
        // The same check feeds prop57, so it matches eVar57 unless the sign-in state changes
        // between the two hooks.
        if (AuthHolder.isSignedIn()) {
            mOmniture.prop57 = "logged in";
        } else {
            mOmniture.prop57 = "guest";
        }
    }
}
