/*
 * Holds one payment instruction that Gson reads from JSON: the payment amount, currency, status
 * and method, plus the billing contact's name, address, phones, faxes and emails. Every value is
 * returned exactly as received, with no parsing, defaulting or validation. Numeric text such as
 * the amount stays a string, and absent keys give null.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentInstruction {
    @SerializedName("piCurrency")
    private String mPiCurrency;

    @SerializedName("piDescription")
    private String mPiDescription;

    @SerializedName("stateOrProvinceName")
    private String mStateOrProvinceName;

    @SerializedName("lastName")
    private String mLastName;

    /**
     * Each phone has its own publish field. Each is returned as received, and no code here links
     * it to its number.
     */
    @SerializedName("phone1Publish")
    private String mPhone1Publish;

    /**
     * The amount is text, so callers must parse it and handle null or malformed values themselves.
     */
    @SerializedName("piAmount")
    private String mPiAmount;

    @SerializedName("phone2")
    private String mPhone2;

    /**
     * This is the only snake_case key in the class, and the JSON name must match it exactly for
     * Gson to fill the field.
     */
    @SerializedName("billing_address_id")
    private String mBillingAddressId;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("piId")
    private String mPiId;

    @SerializedName("piStatus")
    private String mPiStatus;

    @SerializedName("fax2")
    private String mFax2;

    @SerializedName("middleName")
    private String mMiddleName;

    @SerializedName("payMethodId")
    private String mPayMethodId;

    @SerializedName("nickName")
    private String mNickName;

    @SerializedName("phone2Publish")
    private String mPhone2Publish;

    @SerializedName("country")
    private String mCountry;

    /**
     * Street lines arrive as a list. The list is null when the key is absent because the field has
     * no initializer.
     */
    @SerializedName("addressLine")
    private List<String> mAddressLine;

    @SerializedName("personTitle")
    private String mPersonTitle;

    @SerializedName("city")
    private String mCity;

    @SerializedName("phone1")
    private String mPhone1;

    @SerializedName("email2")
    private String mEmail2;

    @SerializedName("postalCode")
    private String mPostalCode;

    @SerializedName("piLanguage")
    private String mPiLanguage;

    @SerializedName("email1")
    private String mEmail1;

    @SerializedName("fax1")
    private String mFax1;

    /**
     * Has no initializer, so it is null rather than empty when the JSON omits the key.
     */
    @SerializedName("protocolData")
    private List<ProtocolData> mProtocolData;

    /**
     * Only the first phone has a type field; nothing here records a type for phone2.
     */
    @SerializedName("phone1Type")
    private String mPhone1Type;

    public String getPhone1Type() {
        return mPhone1Type;
    }

    public String getPhone1Publish() {
        return mPhone1Publish;
    }

    public String getPersonTitle() {
        return mPersonTitle;
    }

    public String getEmail2() {
        return mEmail2;
    }

    public String getEmail1() {
        return mEmail1;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getBillingAddressId() {
        return mBillingAddressId;
    }

    public List<String> getAddressLine() {
        return mAddressLine;
    }

    public List<ProtocolData> getProtocolData() {
        return mProtocolData;
    }

    public String getPhone2Publish() {
        return mPhone2Publish;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getStateOrProvinceName() {
        return mStateOrProvinceName;
    }

    /**
     * Returns the raw amount text, for example "25.00", not a number.
     */
    public String getPiAmount() {
        return mPiAmount;
    }

    public String getPayMethodId() {
        return mPayMethodId;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getPiLanguage() {
        return mPiLanguage;
    }

    public String getPhone2() {
        return mPhone2;
    }

    public String getPhone1() {
        return mPhone1;
    }

    public String getPiId() {
        return mPiId;
    }

    public String getPiStatus() {
        return mPiStatus;
    }

    public String getPiDescription() {
        return mPiDescription;
    }

    public String getPiCurrency() {
        return mPiCurrency;
    }

    public String getFax2() {
        return mFax2;
    }

    public String getFax1() {
        return mFax1;
    }

    public String getCity() {
        return mCity;
    }

    public String getFirstName() {
        return mFirstName;
    }

}
