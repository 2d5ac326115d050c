/*
 * Carries one name/value attribute pair that Gson maps from the "name" and "value" keys, and
 * parcels it as two strings, name first.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VariationAttributes implements Parcelable {

	@SerializedName("name")
	private String mName;
	@SerializedName("value")
	private String mValue;

	public VariationAttributes() {

	}

	public VariationAttributes(Parcel in) {
		readFromParcel(in);
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public VariationAttributes createFromParcel(Parcel in) {
			return new VariationAttributes(in);
		}

		@Override
		public VariationAttributes[] newArray(int size) {
			return new VariationAttributes[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads name then value, matching writeToParcel; reversing the order on either side would swap
	 * the two fields after unparcelling.
	 */
	private void readFromParcel(Parcel in) {
		this.mName = in.readString();
		this.mValue = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mValue);
	}

}
