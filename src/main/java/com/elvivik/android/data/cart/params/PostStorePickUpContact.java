/*
 * Holds store pickup contact details as sent in a request: a first name, last name and email, an
 * alternate mobile number, and a nominee's first name, last name and email. Each field maps to a
 * JSON key through @SerializedName, and the class is Parcelable so an instance can move between
 * Android components. Setters fill a fresh instance, and the Parcel constructor rebuilds one
 * through readFromParcel, which reads seven strings in the order writeToParcel writes them.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostStorePickUpContact implements Parcelable {

    @SerializedName("emailId")
    private String mEmailId;
    /**
     * The field name says alternate mobile, but the value is sent under the plain key mobile; only
     * the annotation decides the JSON name.
     */
    @SerializedName("mobile")
    private String mAlternateMobile;
    /**
     * The nominee fields are separate from firstName, lastName and emailId, and nothing here
     * copies values between the two sets.
     */
    @SerializedName("nomineeFirstName")
    private String mNomineeFirstName;
    @SerializedName("nomineeLastName")
    private String mNomineeLastName;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nomineeEmail")
    private String mNomineeEmail;

    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(final String emailId) {
        mEmailId = emailId;
    }

    public String getAlternateMobile() {
        return mAlternateMobile;
    }

    public void setAlternateMobile(final String alternateMobile) {
        mAlternateMobile = alternateMobile;
    }

    public String getNomineeFirstName() {
        return mNomineeFirstName;
    }

    public void setNomineeFirstName(final String nomineeFirstName) {
        mNomineeFirstName = nomineeFirstName;
    }

    public String getNomineeLastName() {
        return mNomineeLastName;
    }

    public void setNomineeLastName(final String nomineeLastName) {
        mNomineeLastName = nomineeLastName;
    }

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

    public String getNomineeEmail() {
        return mNomineeEmail;
    }

    public void setNomineeEmail(final String nomineeEmail) {
        mNomineeEmail = nomineeEmail;
    }

    public PostStorePickUpContact()
    {}

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PostStorePickUpContact createFromParcel(Parcel p) {
            return new PostStorePickUpContact(p);
        }

        @Override
        public PostStorePickUpContact[] newArray(int size) {
            return new PostStorePickUpContact[size];
        }
    };

    public PostStorePickUpContact(Parcel copy) {
        readFromParcel(copy);
    }

    /**
     * The order is email, mobile, nominee first name, nominee last name, first name, last name,
     * nominee email. It is neither alphabetical nor grouped by person, so a new field must be
     * added at the same position in both methods.
     */
    public void readFromParcel(Parcel in) {
        this.mEmailId = in.readString();
        this.mAlternateMobile = in.readString();
        this.mNomineeFirstName = in.readString();
        this.mNomineeLastName = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mNomineeEmail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mEmailId);
        out.writeString(this.mAlternateMobile);
        out.writeString(this.mNomineeFirstName);
        out.writeString(this.mNomineeLastName);
        out.writeString(this.mFirstName);
        out.writeString(this.mLastName);
        out.writeString(this.mNomineeEmail);
    }
}
