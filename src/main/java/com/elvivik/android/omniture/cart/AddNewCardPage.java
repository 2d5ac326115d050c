/*
 * Builds the analytics hit for the add-new-card checkout step as a BaseTrackEvent subclass. The
 * constructor registers event4, and the overridden hooks fill the inherited mOmniture tracker with
 * the page name, channel, eVars and props. The caller may set the current-store flag before the
 * hooks run, while the sign-in state is read from AuthHolder only when the hooks execute.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Event for the Add New Card Page of Checkout.
 * Produces valid Omniture values.
 */
public class AddNewCardPage extends BaseTrackEvent {

    private static final String PAGE_NAME = "android: checkout: add new card";
    /**
     * Defaults to false, so eVar18 reports "no" unless setHasCurrentStore(true) is called before
     * addEvars runs.
     */
    private boolean mHasCurrentStore = false;

    public AddNewCardPage() {
        addEvent("event4");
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
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        // The boolean becomes "yes" or "no" because the tracker field takes a string.
        mOmniture.eVar18 = mHasCurrentStore ? "yes" : "no";

        // Sign-in state is read live from AuthHolder: signed in gives "registered", anything else
        // gives "guest".
        if (AuthHolder.isSignedIn()) {
            mOmniture.eVar57 = "registered";
        } else {
            mOmniture.eVar57 = "guest";
        }
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "checkout";
        mOmniture.prop2 = PAGE_NAME;
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "checkout: add new card";

        if (AuthHolder.isSignedIn()) {
            mOmniture.prop57 = "registered";
        } else {
            mOmniture.prop57 = "guest";
        }
    }
}
