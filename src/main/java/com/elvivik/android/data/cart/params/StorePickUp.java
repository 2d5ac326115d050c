/*
 * Plain holder for store pickup details: a contact's name and email, an alternate pickup person's
 * name, email and mobile number, and two check flags. Unlike the Post classes beside it, it has no
 * @SerializedName keys and does not implement Parcelable, so it cannot be written into a Parcel as
 * it stands.
 */
package com.elvivik.android.data.cart.params;

public class StorePickUp {

    private String mFirstName;
    private String mLastName;
    private String mEmailId;
    private String mAlternateFirstName;
    private String mAlternateLastName;
    private String mAlternateEmail;
    private String mAlternateMobile;
    /**
     * On a new instance both flags start as false and the strings start as null. No setter checks
     * one field against another, so the alternate fields can hold values while
     * mAltPickupPersonChecked is false.
     */
    private boolean mAltPickupPersonChecked;
    private boolean mTextMessageOptionChecked;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(final String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(final String lastName) {
        mLastName = lastName;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(final String emailId) {
        mEmailId = emailId;
    }

    public String getAlternateFirstName() {
        return mAlternateFirstName;
    }

    public void setAlternateFirstName(final String alternateFirstName) {
        mAlternateFirstName = alternateFirstName;
    }

    public String getAlternateLastName() {
        return mAlternateLastName;
    }

    public void setAlternateLastName(final String alternateLastName) {
        mAlternateLastName = alternateLastName;
    }

    public String getAlternateEmail() {
        return mAlternateEmail;
    }

    public void setAlternateEmail(final String alternateEmail) {
        mAlternateEmail = alternateEmail;
    }

    public String getAlternateMobile() {
        return mAlternateMobile;
    }

    public void setAlternateMobile(final String alternateMobile) {
        mAlternateMobile = alternateMobile;
    }

    public boolean isAltPickupPersonChecked() {
        return mAltPickupPersonChecked;
    }

    public void setAltPickupPersonChecked(final boolean altPickupPersonChecked) {
        mAltPickupPersonChecked = altPickupPersonChecked;
    }

    public boolean isTextMessageOptionChecked() {
        return mTextMessageOptionChecked;
    }

    public void setTextMessageOptionChecked(final boolean textMessageOptionChecked) {
        mTextMessageOptionChecked = textMessageOptionChecked;
    }
}
