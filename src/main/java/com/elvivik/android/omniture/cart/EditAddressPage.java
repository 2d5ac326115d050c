/*
 * Builds the analytics hit for the edit-address checkout step. The constructor registers event4,
 * and the overridden hooks add the fixed page name, channel and checkout props. They also add
 * eVar57 and prop57 from the AuthHolder sign-in state as it stands when the hooks run.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Event for the Edit Address Page of Checkout.
 * Produces valid Omniture values.
 */
public class EditAddressPage extends BaseTrackEvent {
    private static final String PAGE_NAME = "android: checkout: edit address";

    public EditAddressPage() {
        this.addEvent("event4");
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
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        // Checked at hook time rather than at construction: signed in gives "logged in", anything
        // else gives "guest".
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
        // prop2, prop3 and prop11 all receive the same full page name, and prop12 is that name
        // without the "android: " prefix.
        mOmniture.prop2 = PAGE_NAME;
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "checkout: edit address";
        
        // The same sign-in check is repeated so that prop57 carries the same value as eVar57.
        if (AuthHolder.isSignedIn()) {
            mOmniture.prop57 = "logged in";
        } else {
            mOmniture.prop57 = "guest";
        }
    }
}
