/*
 * Builds the tracking data for an add-to-cart action from a product parcel. The constructor keeps
 * the parcel and adds three events. The overrides then read the parcel to fill the page name, the
 * channel, the products, the eVars and the props of mOmniture, each after the superclass has set
 * its own values.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.account.AuthHolder;

public class AddToCartPageData extends BaseTrackEvent {

    protected TrackProductParcel mParcel;

    public AddToCartPageData(TrackProductParcel parcel) {
        super();
        if (parcel != null) {
            mParcel = parcel;
        } else {
            // A null parcel is replaced by one made of eight empty strings, so the overrides below
            // can call its getters without checking the parcel itself.
            mParcel = new TrackProductParcel("", "", "", "", "", "", "", "");
        }
        // These three events are added on every instance, whatever the parcel holds.
        addEvent("event4");
        addEvent("scAdd");
        addEvent("scOpen");
    }

    @Override
    protected String getPageName() {
        // CONNECTOR is ": ", so a parcel page name "x" gives "x: add to cart".
        return mParcel.getPageName() + PageConstants.CONNECTOR + "add to cart";
    }

    @Override
    protected String getChannel() {
        return mParcel.getChannel();
    }

    @Override
    protected void addValues() {
        super.addValues();
        String products = mParcel.parseProducts();
        // When parseProducts returns null, products is left as the superclass set it.
        if (products != null) {
            mOmniture.products = products;
        }
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        // eVar56 gets a fixed value whenever the parcel has any page name; the name itself is not
        // used.
        if (mParcel.getPageName() != null) {
            mOmniture.eVar56 = "product detail page";
        }
        if (AuthHolder.isSignedIn()) {
            mOmniture.eVar57 = "logged in";
        } else {
            mOmniture.eVar57 = "guest";
        }
    }

    @Override
    protected void addProps() {
        super.addProps();
        // Props 3, 11, 32 and 33 get the same string as getPageName, props 2 and 34 get the
        // level-2 value, and prop12 uses the global page. Each one is skipped when its source is
        // null.
        mOmniture.prop1 = "add to cart";
        if (mParcel.getLevel2() != null) {
            mOmniture.prop2 = mParcel.getLevel2();
        }
        if (mParcel.getPageName() != null) {
            mOmniture.prop3 = mParcel.getPageName() + PageConstants.CONNECTOR + "add to cart";
        }
        if (mParcel.getPageName() != null) {
            mOmniture.prop11 = mParcel.getPageName() + PageConstants.CONNECTOR + "add to cart";
        }
        if (mParcel.getGlobalPage() != null) {
            mOmniture.prop12 = mParcel.getGlobalPage() + PageConstants.CONNECTOR + "add to cart";
        }
        if (mParcel.getPageName() != null) {
            mOmniture.prop32 = mParcel.getPageName() + PageConstants.CONNECTOR + "add to cart";
        }
        if (mParcel.getPageName() != null) {
            mOmniture.prop33 = mParcel.getPageName() + PageConstants.CONNECTOR + "add to cart";
        }
        if (mParcel.getLevel2() != null) {
            mOmniture.prop34 = mParcel.getLevel2();
        }

    }
}
