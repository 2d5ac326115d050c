/*
 * Holds one rated attribute of a product, a float value plus a description and a name. It is
 * filled by the constructors or setters and carried between processes as a Parcelable. The parcel
 * stores name, value, then description, which differs from both the field order and the
 * constructor argument order.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.RatableAttributeData;

/**
 * POJO for ratable attribute of a product.
 *
 */
class RatableAttributeDataImpl implements RatableAttributeData {
    private float mRatableAttributeValue;
    private String mRatableAttributeDesc;
    private String mRatableAttributeName;

    /**
     * Default ctor.
     *
     */
    public RatableAttributeDataImpl() {

    }

    /**
     * Arguments come in value, description, name order. Passing the description and name swapped
     * compiles without complaint, since both are Strings.
     */
    public RatableAttributeDataImpl(final float value, final String desc, final String name) {
        mRatableAttributeValue = value;
        mRatableAttributeDesc = desc;
        mRatableAttributeName = name;
    }

    @Override
    public float getValue() {
        return mRatableAttributeValue;
    }

    public void setValue(final float ratableAttributeValue) {
        mRatableAttributeValue = ratableAttributeValue;
    }

    @Override
    public String getDesc() {
        return mRatableAttributeDesc;
    }

    public void setDesc(final String ratableAttributeDesc) {
        mRatableAttributeDesc = ratableAttributeDesc;
    }

    @Override
    public String getName() {
        return mRatableAttributeName;
    }

    public void setName(final String ratableAttributeName) {
        mRatableAttributeName = ratableAttributeName;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Name is written first, then value, then description; the Parcel constructor reads in
        // this same sequence.
        dest.writeString(mRatableAttributeName);
        dest.writeFloat(mRatableAttributeValue);
        dest.writeString(mRatableAttributeDesc);
    }

    /**
     * Constructor for Parcel.creator
     * @param in
     */
    public RatableAttributeDataImpl(final Parcel in) {
        this.mRatableAttributeName = in.readString();
        this.mRatableAttributeValue = in.readFloat();
        this.mRatableAttributeDesc = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling. It delegates to
     * RatableAttributeDataCreator, which calls the Parcel constructor.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator CREATOR = new RatableAttributeDataCreator();

}
