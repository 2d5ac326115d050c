/*
 * Base store product that Gson fills from the dpci, tcin, name and imagePattern keys and that
 * travels through Android parcels as four strings. Its locator key prefers the DPCI, then the
 * TCIN, then the name. Subclasses parcel their own fields after these four.
 */
package com.elvivik.android.data.pointinside;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.IStoreProduct;
import com.elvivik.android.util.StringUtils;

@SuppressWarnings("nls")
public class PiBaseProduct implements IStoreProduct {

	interface Json {

		String DPCI = "dpci";

		String TCIN = "tcin";

		String NAME = "name";
		
		String BAY = "bay";
		
		String AISLE = "aisle";
		
		String DEPARTMENT = "department";
		
		String LOCATIONS = "locations";
		
		String IMAGE_PATTERN = "imagePattern";

	}

	@SerializedName(Json.NAME)
	private String mName;

	@SerializedName(Json.TCIN)
	private String mTcin;

	@SerializedName(Json.DPCI)
	private String mDpci;

	@SerializedName(Json.IMAGE_PATTERN)
	private String mImagePattern;

	/**
	 * Gives Gson a no-argument constructor to use when it builds instances from JSON.
	 */
	public PiBaseProduct() {
	}

	@Override
	public String getTitle() {
		return mName;
	}

	@Override
	public String getDpci() {
		return mDpci;
	}

	@Override
	public String getTcin() {
		return mTcin;
	}

	@Override
	public String getLocatorKey() {
		// A product counts as specific only when StringUtils.isValid accepts its DPCI, and then
		// the DPCI is the key. Otherwise a TCIN that isValid rejects falls through to the name,
		// which is returned even when it is null.
		String locatorKey = null;
		if (isSpecificProduct()) {
			locatorKey = mDpci;
		} else {
			locatorKey = getTcin();
			if (!StringUtils.isValid(locatorKey)) {
				locatorKey = mName;
			}
		}
		return locatorKey;
	}

	@Override
	public boolean isSpecificProduct() {
		return StringUtils.isValid(mDpci);
	}

	public String getImagePattern() {
		return mImagePattern;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order name, TCIN, DPCI, image pattern must match the Parcel constructor, which
		// subclasses also call first.
		dest.writeString(mName);
		dest.writeString(mTcin);
		dest.writeString(mDpci);
		dest.writeString(mImagePattern);
	}
	
	public static final Parcelable.Creator<PiBaseProduct> CREATOR = new Parcelable.Creator<PiBaseProduct>() {

		@Override
		public PiBaseProduct createFromParcel(Parcel in) {
			return new PiBaseProduct(in);
		}

		@Override
		public PiBaseProduct[] newArray(int size) {
			return new PiBaseProduct[size];
		}
	};

	PiBaseProduct(Parcel in) {
		mName = in.readString();
		mTcin = in.readString();
		mDpci = in.readString();
		mImagePattern = in.readString();
	}
}
