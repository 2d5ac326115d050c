/*
 * Holds disclaimer fields for the DisclaimerData interface. It has no Gson annotations, so it is
 * filled through its setters, and it travels between components as a Parcelable made of four
 * strings.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.DisclaimerData;

class DisclaimerDataImpl implements Parcelable, DisclaimerData {
    /**
     * Android looks up this CREATOR field when unparcelling; DisclaimerDataImplCreator calls the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new DisclaimerDataImplCreator();

    private String mTypeCode;
    private String mType;
    private String mCopy;
    private String mDisclaimerText;

    public DisclaimerDataImpl() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them, type code first and
     * disclaimer text last; changing one method without the other would assign every field the
     * wrong value.
     */
    public DisclaimerDataImpl(Parcel in) {
        mTypeCode = in.readString();
        mType = in.readString();
        mCopy = in.readString();
        mDisclaimerText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTypeCode);
        dest.writeString(mType);
        dest.writeString(mCopy);
        dest.writeString(mDisclaimerText);
    }

    @Override
    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String typeCode) {
        mTypeCode = typeCode;
    }

    @Override
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public String getCopy() {
        return mCopy;
    }

    public void setCopy(String copy) {
        mCopy= copy;
    }

    @Override
    public String getDisclaimerText() {
        return mDisclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        mDisclaimerText = disclaimerText;
    }

}
