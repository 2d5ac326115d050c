/*
 * Holds the payment and billing details the cart sends as a request body, with each field bound to
 * a JSON key through Gson's @SerializedName, and lets the same object move between Android
 * components as a Parcelable. Callers fill it through plain setters, except the card type, which
 * setCardType turns from a CardType enum value into a fixed display string. writeToParcel and
 * readFromParcel must list the fields in one shared order, which is not the order they are
 * declared in. The Parcel constructor and CREATOR both rely on readFromParcel.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.fragment.cart.CardType;

import java.util.List;

public class PostPayment implements Parcelable {

    /**
     * Card type strings that setCardType stores in mCardType and that are then sent under the
     * cardType key; no other code in the class reads them, so changing a spelling here changes
     * what is sent.
     */
    private static final String TARGET_BUSINESS_CARD = "Target Business Card";
    private static final String MASTER_CARD = "MasterCard";
    private static final String AMERICAN_EXPRESS = "American Express";
    private static final String VISA = "Visa";
    private static final String DISCOVER = "Discover";
    private static final String TARGET_DEBIT_CARD = "Target Debit Card";
    private static final String TARGET_CARD = "Target Card";
    private static final String TARGET_VISA_CREDIT_CARD = "Target Visa Credit Card";
    /**
     * The PIN goes out under tcPinNum, not a key matching the field, so renaming the field is
     * harmless but editing the annotation changes the request.
     */
    @SerializedName("tcPinNum")
    private String mPin;
    /**
     * Sent as phone1. mGuestPaymentPhone is a separate field sent under phone, and neither is ever
     * copied into the other.
     */
    @SerializedName("phone1")
    private String mPhone;
    @SerializedName("expiryMonth")
    private String mExpiryMonth;
    @SerializedName("expiryYear")
    private String mExpiryYear;
    @SerializedName("emailId")
    private String mEmailId;
    @SerializedName("country")
    private String mCountry;
    /**
     * Sent as billingStateProvince, independent of mGuestPaymentState, which goes out under state.
     */
    @SerializedName("billingStateProvince")
    private String mState;
    /**
     * mZip (zipCode) and mPostalCode (postalCode) are two independent fields; setting one leaves
     * the other as it was.
     */
    @SerializedName("zipCode")
    private String mZip;
    @SerializedName("cardName")
    private String mCardName;
    @SerializedName("confirmEmail")
    private String mConfirmEmail;
    @SerializedName("address1")
    private String mAddress1;
    @SerializedName("address2")
    private String mAddress2;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("middleName")
    private String mMiddleName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("savedShippingAddress")
    private String mSavedShippingAddress;
    @SerializedName("cvv")
    private String mCvv;
    @SerializedName("city")
    private String mCity;
    @SerializedName("cardNumber")
    private String mCardNumber;
    @SerializedName("memberCardInfoId")
    private String mMemberCardInfoId;
    /**
     * Has a getter but no String setter, so it is filled only by setCardType from the enum or by
     * readFromParcel. readFromParcel takes whatever string was written, so a parcel can restore a
     * value that no CardType maps to.
     */
    @SerializedName("cardType")
    private String mCardType;
    @SerializedName("phone")
    private String mGuestPaymentPhone;
    @SerializedName("state")
    private String mGuestPaymentState;
    @SerializedName("phoneType")
    private String mPhoneType;
    /**
     * The only non-string field. It is parceled as a string list, so a null list comes back null
     * and a list such as ["a", "b"] comes back with the same two entries in order.
     */
    @SerializedName("addressLine")
    private List<String> mAddressLine;
    /**
     * Held as a string rather than a boolean, so the JSON value is the quoted text the caller set,
     * not a JSON boolean.
     */
    @SerializedName("skipAddressValidation")
    private String mSkipAddressValidation;
    @SerializedName("userAction")
    private String mUserAction;
    @SerializedName("postalCode")
    private String mPostalCode;

    public String getPin() {
        return mPin;
    }

    public void setPin(final String pin) {
        mPin = pin;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(final String phone) {
        mPhone = phone;
    }

    public String getExpiryMonth() {
        return mExpiryMonth;
    }

    public void setExpiryMonth(final String expiryMonth) {
        mExpiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return mExpiryYear;
    }

    public void setExpiryYear(final String expiryYear) {
        mExpiryYear = expiryYear;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(final String emailId) {
        mEmailId = emailId;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(final String country) {
        mCountry = country;
    }

    public String getState() {
        return mState;
    }

    public void setState(final String state) {
        mState = state;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(final String zip) {
        mZip = zip;
    }

    public String getCardName() {
        return mCardName;
    }

    public void setCardName(final String cardName) {
        mCardName = cardName;
    }

    public String getConfirmEmail() {
        return mConfirmEmail;
    }

    public void setConfirmEmail(final String confirmEmail) {
        mConfirmEmail = confirmEmail;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(final String address1) {
        mAddress1 = address1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2(final String address2) {
        mAddress2 = address2;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(final String firstName) {
        mFirstName = firstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public void setMiddleName(final String middleName) {
        mMiddleName = middleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(final String lastName) {
        mLastName = lastName;
    }

    public String getSavedShippingAddress() {
        return mSavedShippingAddress;
    }

    public void setSavedShippingAddress(final String savedShippingAddress) {
        mSavedShippingAddress = savedShippingAddress;
    }

    public String getPhoneType() {
        return mPhoneType;
    }

    public void setPhoneType(final String phoneType) {
        mPhoneType = phoneType;
    }

    public String getCvv() {
        return mCvv;
    }

    public void setCvv(final String cvv) {
        mCvv = cvv;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(final String city) {
        mCity = city;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(final String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getMemberCardInfoId() {
        return mMemberCardInfoId;
    }

    public void setMemberCardInfoId(final String memberCardInfoId) {
        mMemberCardInfoId = memberCardInfoId;
    }

    public String getCardType() {
        return mCardType;
    }

    /**
     * Returns the held list itself, so a change made through the result also changes what this
     * object serializes and parcels.
     */
    public List<String> getAddressLine() {
        return mAddressLine;
    }

    public void setAddressLine(final List<String> addressLine) {
        mAddressLine = addressLine;
    }

    public String getGuestPaymentState() {
        return mGuestPaymentState;
    }

    public void setGuestPaymentState(final String guestPaymentState) {
        mGuestPaymentState = guestPaymentState;
    }

    public String getGuestPaymentPhone() {
        return mGuestPaymentPhone;
    }

    public void setGuestPaymentPhone(final String guestPaymentPhone) {
        mGuestPaymentPhone = guestPaymentPhone;
    }

    public String getSkipAddressValidation() {
        return mSkipAddressValidation;
    }

    public void setSkipAddressValidation(final String skipAddressValidation) {
        mSkipAddressValidation = skipAddressValidation;
    }

    public String getUserAction() {
        return mUserAction;
    }

    public void setUserAction(final String userAction) {
        mUserAction = userAction;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        this.mPostalCode = postalCode;
    }

    /**
     * In each case label the name is the CardType constant, while on the right the same name
     * (VISA, DISCOVER) resolves to this class's String constant. For example, case VISA stores
     * "Visa" and case AMEX stores "American Express". A null argument makes the switch throw
     * NullPointerException before any assignment.
     */
    public void setCardType(CardType cardType) {
        switch (cardType) {
            case VISA:
                mCardType = VISA;
                break;
            case AMEX:
                mCardType = AMERICAN_EXPRESS;
                break;
            case MASTERCARD:
                mCardType = MASTER_CARD;
                break;
            case TARGETBUSINESS:
                mCardType = TARGET_BUSINESS_CARD;
                break;
            case TARGETDEBIT:
                mCardType = TARGET_DEBIT_CARD;
                break;
            case TARGETCARD:
                mCardType = TARGET_CARD;
                break;
            case TARGETVISA:
                mCardType = TARGET_VISA_CREDIT_CARD;
                break;
            case DISCOVER:
                mCardType = DISCOVER;
                break;
            // Covers CardType values with no listed string, clearing the field rather than leaving
            // an earlier card's type in place.
            default:
                mCardType = null;
                break;
        }
    }

    /**
     * Leaves every field null, so callers set only the values a given request needs.
     */
    public PostPayment()
    {}

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, since every field is written as a plain
        // string or a list of strings.
        return 0;
    }

    /**
     * Android finds this factory by the exact name CREATOR, so it must stay public static final
     * under that name. It rebuilds each instance through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PostPayment createFromParcel(Parcel p) {
            return new PostPayment(p);
        }

        @Override
        public PostPayment[] newArray(int size) {
            // Only allocates the array; every slot is null until the caller fills it.
            return new PostPayment[size];
        }
    };

    /**
     * Starts with all fields null and lets readFromParcel assign each one in the order
     * writeToParcel used.
     */
    public PostPayment(Parcel copy) {
        readFromParcel(copy);
    }

    /**
     * Must read in exactly the order writeToParcel writes. A Parcel stores values by position, not
     * by name, so a missing, extra or swapped line shifts every later field. For example, dropping
     * the mZip read would put the card name into mZip, and each field after it would take its
     * neighbour's value. Both methods currently handle 27 strings and one string list. Because the
     * method is public, it can also be called on an existing instance, which overwrites every field
     * read here.
     */
    public void readFromParcel(Parcel in) {
        this.mPin = in.readString();
        this.mPhone = in.readString();
        this.mExpiryMonth = in.readString();
        this.mExpiryYear = in.readString();
        this.mEmailId = in.readString();
        this.mCountry = in.readString();
        this.mState = in.readString();
        this.mZip = in.readString();
        this.mCardName = in.readString();
        this.mConfirmEmail = in.readString();
        this.mAddress1 = in.readString();
        this.mAddress2 = in.readString();
        this.mFirstName = in.readString();
        this.mMiddleName = in.readString();
        this.mLastName = in.readString();
        this.mSavedShippingAddress = in.readString();
        this.mCvv = in.readString();
        this.mCity = in.readString();
        this.mCardNumber = in.readString();
        this.mMemberCardInfoId = in.readString();
        // Restores the card type as a raw string, without going through setCardType's mapping.
        this.mCardType = in.readString();
        this.mGuestPaymentState = in.readString();
        this.mGuestPaymentPhone = in.readString();
        this.mAddressLine = in.createStringArrayList();
        this.mPhoneType = in.readString();
        this.mSkipAddressValidation = in.readString();
        this.mUserAction = in.readString();
        this.mPostalCode = in.readString();
    }

    /**
     * Writes in the order readFromParcel reads, not in declaration order: guest state comes before
     * guest phone, and the address line list sits between guest phone and phone type. flags is
     * ignored, so the output is the same for every flag value. A new field must be written and
     * read at the same position in both methods, or its value is lost after a round trip.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mPin);
        out.writeString(this.mPhone);
        out.writeString(this.mExpiryMonth);
        out.writeString(this.mExpiryYear);
        out.writeString(this.mEmailId);
        out.writeString(this.mCountry);
        out.writeString(this.mState);
        out.writeString(this.mZip);
        out.writeString(this.mCardName);
        out.writeString(this.mConfirmEmail);
        out.writeString(this.mAddress1);
        out.writeString(this.mAddress2);
        out.writeString(this.mFirstName);
        out.writeString(this.mMiddleName);
        out.writeString(this.mLastName);
        out.writeString(this.mSavedShippingAddress);
        out.writeString(this.mCvv);
        out.writeString(this.mCity);
        out.writeString(this.mCardNumber);
        out.writeString(this.mMemberCardInfoId);
        out.writeString(this.mCardType);
        out.writeString(this.mGuestPaymentState);
        out.writeString(this.mGuestPaymentPhone);
        // The list is written as a length followed by each string, so the reader must use the
        // matching list read at this same position.
        out.writeStringList(this.mAddressLine);
        out.writeString(this.mPhoneType);
        out.writeString(this.mSkipAddressValidation);
        out.writeString(this.mUserAction);
        out.writeString(this.mPostalCode);
    }
}
