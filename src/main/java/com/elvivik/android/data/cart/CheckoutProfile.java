/*
 * Holds billing contact and address values plus a list of ProtocolData entries. Gson fills them
 * from JSON keys that carry a billing_ prefix, except protocolData. The getters return each value
 * as received, so a missing key yields null, and lists are handed out as the same instances Gson
 * created.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckoutProfile {
    
    @SerializedName("billing_country")
    private String mBillingCountry;
    /**
     * billing_phone1Type is stored separately from billing_phone1. The type string is not checked
     * against the number.
     */
    @SerializedName("billing_phone1Type")
    private String mBillingPhone1Type;
    /**
     * The billing_addressId string is separate from the address text fields and is returned
     * unchanged.
     */
    @SerializedName("billing_addressId")
    private String mBillingAddressId;
    @SerializedName("billing_phone1")
    private String mBillingPhone1;
    @SerializedName("billing_state")
    private String mBillingState;
    @SerializedName("billing_firstName")
    private String mBillingFirstName;
    /**
     * protocolData is the only key without the billing_ prefix. A null list means that key was
     * absent.
     */
    @SerializedName("protocolData")
    private List<ProtocolData> mProtocolData;
    @SerializedName("billing_lastName")
    private String mBillingLastName;
    @SerializedName("billing_city")
    private String mBillingCity;
    @SerializedName("billing_zipCode")
    private String mBillingZipCode;
    /**
     * The street address arrives as a JSON array of strings, one per line, for example ["12 Main
     * St", "Apt 4"]. The list keeps the array's order.
     */
    @SerializedName("billing_addressLine")
    private List<String> mBillingAddressLine;

    /**
     * @return the mBillingCountry
     */
    public String getBillingCountry() {
        return mBillingCountry;
    }
    
    /**
     * @return the mBillingPhone1Type
     */
    public String getBillingPhone1Type() {
        return mBillingPhone1Type;
    }
    
    /**
     * @return the mBillingAddressId
     */
    public String getBillingAddressId() {
        return mBillingAddressId;
    }

    /**
     * @return the mBillingPhone1
     */
    public String getBillingPhone1() {
        return mBillingPhone1;
    }
    
    /**
     * @return the mBillingState
     */
    public String getBillingState() {
        return mBillingState;
    }

    /**
     * @return the mBillingFirstName
     */
    public String getBillingFirstName() {
        return mBillingFirstName;
    }

    /**
     * @return the mProtocolData
     */
    public List<ProtocolData> getProtocolData() {
        return mProtocolData;
    }

    /**
     * @return the mBillingLastName
     */
    public String getBillingLastName() {
        return mBillingLastName;
    }

    /**
     * @return the mBillingCity
     */
    public String getBillingCity() {
        return mBillingCity;
    }

    /**
     * @return the mBillingZipCode
     */
    public String getBillingZipCode() {
        return mBillingZipCode;
    }

    /**
     * @return the mBillingAddressLine
     */
    public List<String> getBillingAddressLine() {
        return mBillingAddressLine;
    }

}
