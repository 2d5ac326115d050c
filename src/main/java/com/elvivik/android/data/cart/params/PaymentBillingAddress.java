/*
 * Plain in-memory holder for billing address input, with no Gson annotations and no parcelling,
 * read and written through its getters and setters. It keeps two groups of location fields side by
 * side, billing zip, city and state alongside postal code, international state and international
 * city, plus flags for same-as-shipping and local address. Nothing here ties the flags to which
 * group is filled; callers decide which fields to read.
 */
package com.elvivik.android.data.cart.params;

public class PaymentBillingAddress {

    
    // A flag to check whether the user has checked the same address as shipping
    // check box
    private boolean mSameAsShippingAddressChecked;

    /**
     * Every string field starts null and stays null until its setter runs; no setter validates or
     * trims its input.
     */
    private String mBillingAddress1;
    private String mBillingAddress2;
    private String mBillingPhone;
    private String mCountry;
    
    /**
     * Postal code and the two international fields form a group separate from the billing zip,
     * city and state fields below.
     */
    private String mPostalCode;
    private String mInternationalState;
    private String mInternationalCity;
    
    private String mBillingZip;
    private String mBillingCity;
    private String mBillingState;
    
    /**
     * Starts false, like the same-as-shipping flag, until setLocalAddress is called.
     */
    private boolean mIsLocalAddress;
    
    public boolean isSameAsShippingAddressChecked() {
        return mSameAsShippingAddressChecked;
    }

    public void setSameAsShippingAddressChecked(boolean sameAsShipping) {
        this.mSameAsShippingAddressChecked = sameAsShipping;
    }

    public String getBillingAddress1() {
        return mBillingAddress1;
    }

    public void setBillingAddress1(String billingAddress1) {
        this.mBillingAddress1 = billingAddress1;
    }

    public String getBillingAddress2() {
        return mBillingAddress2;
    }

    public void setBillingAddress2(String billingAddress2) {
        this.mBillingAddress2 = billingAddress2;
    }

    public String getBillingPhone() {
        return mBillingPhone;
    }

    public void setBillingPhone(String billingPhone) {
        this.mBillingPhone = billingPhone;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getBillingZip() {
        return mBillingZip;
    }

    public void setBillingZip(String billingZip) {
        this.mBillingZip = billingZip;
    }

    public String getBillingCity() {
        return mBillingCity;
    }

    public void setBillingCity(String billingCity) {
        this.mBillingCity = billingCity;
    }

    public String getBillingState() {
        return mBillingState;
    }

    public void setBillingState(String billingState) {
        this.mBillingState = billingState;
    }

    public String getInternationalState() {
        return mInternationalState;
    }

    public void setInternationalState(String internationalState) {
        this.mInternationalState = internationalState;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        this.mPostalCode = postalCode;
    }

    public String getInternationalCity() {
        return mInternationalCity;
    }

    public void setInternationalCity(String internationalCity) {
        this.mInternationalCity = internationalCity;
    }
    
    public boolean isLocalAddress() {
        return mIsLocalAddress;
    }

    public void setLocalAddress(boolean isLocalAddress) {
        this.mIsLocalAddress = isLocalAddress;
    }
}
