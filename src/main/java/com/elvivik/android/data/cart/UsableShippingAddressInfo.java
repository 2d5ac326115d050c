/*
 * Gson target for a shipping address the order can use, with postalCode and zipCode kept as
 * separate fields. Besides plain getters, it offers indexed access to street lines that maps a
 * null line to an empty string.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsableShippingAddressInfo {

    @SerializedName("addressId")
    private String mAddressId;
    @SerializedName("addressLine")
    private List<String> mAddressLine;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("city")
    private String mCity;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("postalCode")
    private String mPostalCode;
    @SerializedName("state")
    private String mState;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("zipCode")
    private String mZipCode;
    @SerializedName("phone")
    private String mPhone;

    public String getLastName() {
        return mLastName;
    }

    public String getAddressId() {
        return mAddressId;
    }

    public List<String> getAddressLine() {
        return mAddressLine;
    }

    /**
     * Returns "" for a null element, but a null list throws NullPointerException and an index past
     * the end throws IndexOutOfBoundsException: for ["12 Main St"], getAddressLine1 gives that
     * line and getAddressLine2 throws.
     */
    public String getAddressLine(int index) {
        return mAddressLine.get(index) != null ? mAddressLine.get(index) : "";
    }

    public String getAddressLine1() {
        return getAddressLine(0);
    }

    public String getAddressLine2() {
        return getAddressLine(1);
    }

    public String getCountry() {
        return mCountry;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getState() {
        return mState;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getCity() {
        return mCity;
    }

    public String getFirstName() {
        return mFirstName;
    }
}
