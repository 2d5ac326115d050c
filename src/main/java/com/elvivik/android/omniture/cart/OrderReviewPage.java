/*
 * Builds the analytics hit for the order review step. The constructor stores the cart products,
 * the international-billing and same-as-shipping flags and a gift card count string, and registers
 * event4 and event9. The hooks send the formatted products and put the international flag in
 * eVar58. The shipping flag, the gift card count and the sign-in state go out as props.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

/**
 * Event for the Order Review Page of Checkout.
 * Produces valid Omniture values.
 */
public class OrderReviewPage extends BaseTrackEvent {
    private static final String PAGE_NAME = "android: checkout: order review";

    private List<TrackCartProducts> mCartProducts;
    /**
     * Stored as given and copied to prop59 unchanged, so the caller decides its format, for
     * example "2".
     */
    private String mIsNoOfGiftCardsUsed;
    private boolean mIsSameAsShippingAddress;
    private boolean mIsInternationalBilling;

    /**
     * The booleans arrive as (isInternational, isSameAsShipping); swapping them at a call site
     * would swap the values of eVar58 and prop58.
     */
    public OrderReviewPage(List<TrackCartProducts> productList, boolean isInternational,
                           boolean isSameAsShipping, String numberGiftCards) {
        mCartProducts = productList;
        mIsSameAsShippingAddress = isSameAsShipping;
        mIsInternationalBilling = isInternational;
        mIsNoOfGiftCardsUsed = numberGiftCards;
        addEvent("event4");
        addEvent("event9");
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
        // A true flag sends "yes" and a false one sends "no"; for example, international billing
        // gives eVar58 "yes".
        mOmniture.eVar58 = mIsInternationalBilling ? "yes" : "no";
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "checkout";
        mOmniture.prop2 = "android: checkout: order review";
        mOmniture.prop3 = "android: checkout: order review";
        mOmniture.prop11 = "android: checkout: order review";
        mOmniture.prop12 = "checkout: order review";
        // The same-as-shipping flag uses the same "yes"/"no" mapping but goes to a prop rather
        // than an eVar.
        mOmniture.prop58 = mIsSameAsShippingAddress ? "yes" : "no";
        mOmniture.prop59 = mIsNoOfGiftCardsUsed;
        
        // The sign-in state is sent here as prop57; this class's addEvars does not set eVar57.
        if (AuthHolder.isSignedIn()) {
            mOmniture.prop57 = "logged in";
        } else {
            mOmniture.prop57 = "guest";
        }
    }
}
