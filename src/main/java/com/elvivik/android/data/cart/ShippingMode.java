/*
 * Holds one shipping option for a cart item: a code and id filled from JSON by Gson, plus a
 * delivery date set only through its setter. Instances pass between Android components as a
 * Parcelable, compare by code and id, and can be copied field by field through clone, which
 * ShippingModeWrapper relies on.
 */
package com.elvivik.android.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShippingMode implements Parcelable, Cloneable {

	private static final int HASHCODE_SEED = 31;

	@SerializedName("shipModeCode")
	private String mShipModeCode;
	@SerializedName("shipModeId")
	private String mShipModeId;
	/**
	 * Left out of the parcel, equals and hashCode, so two modes that differ only in delivery date
	 * are equal.
	 */
	private String mDeliveryDate;

	public void setShipModeCode(String code) {
		mShipModeCode = code;
	}

	public String getShipModeCode() {
		return mShipModeCode;
	}

	public void setDeliveryDate(String deliveryDate) {
		mDeliveryDate = deliveryDate;
	}

	public String getDeliveryDate() {
		return mDeliveryDate;
	}

	public String getShipModeId() {
		return mShipModeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ShippingMode() {
	}

	public ShippingMode(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads the code, then the id, the same order writeToParcel writes them; changing one order
	 * without the other would swap the two values.
	 */
	public void readFromParcel(Parcel in) {
		mShipModeCode = in.readString();
		mShipModeId = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ShippingMode createFromParcel(Parcel in) {
			return new ShippingMode(in);
		}

		@Override
		public ShippingMode[] newArray(int size) {
			return new ShippingMode[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mShipModeCode);
		out.writeString(mShipModeId);
	}

	/**
	 * Uses only code and id, matching equals, so equal modes hash alike; a null field adds 0, so a
	 * mode with both fields null hashes to 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = HASHCODE_SEED;
		int result = 1;
		result = prime * result + ((mShipModeCode == null) ? 0 : mShipModeCode.hashCode());
		result = prime * result + ((mShipModeId == null) ? 0 : mShipModeId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShippingMode other = (ShippingMode) obj;
		if (mShipModeCode == null) {
			if (other.mShipModeCode != null)
				return false;
		} else if (!mShipModeCode.equals(other.mShipModeCode))
			return false;
		if (mShipModeId == null) {
			if (other.mShipModeId != null)
				return false;
		} else if (!mShipModeId.equals(other.mShipModeId))
			return false;
		return true;
	}

	/**
	 * Object.clone copies each field, and since the class implements Cloneable it does not throw
	 * here.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
