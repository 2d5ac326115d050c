/*
 * Describes one list within a virtual bundle, with its identifier, name, type and SKU entries,
 * which Gson reads and Parcels carry. The lowest price is neither parsed nor parcelled. It is
 * computed on first request by VirtualBundlePrices from this object and then cached. Fields are
 * written and read in the order identifier, name, type, then SKUs.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.cart.VirtualBundlePrices;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualBundleListImpl implements VirtualBundleList {

	@SerializedName("listIdentifier")
	private String mListIdentifer;
	@SerializedName("listName")
	private String mListName;
	@SerializedName("listType")
	private String mListType;
	@SerializedName("SKUs")
	private List<ProductDetailCatalogEntryView> mSKUs = new ArrayList<ProductDetailCatalogEntryView>();

	/**
	 * Cache for getLowestPrice. It has no SerializedName and is left out of the Parcel, so an
	 * unparcelled copy computes it again.
	 */
	private Double mLowestPrice;

	/**
	 * Package-private and used by CREATOR. It reads the fields in the order writeToParcel writes
	 * them, using the SKU entry class's loader for the list.
	 */
	VirtualBundleListImpl(Parcel in) {
		mListIdentifer = in.readString();
		mListName = in.readString();
		mListType = in.readString();
		in.readList(mSKUs, ProductDetailCatalogEntryView.class.getClassLoader());
	}

	public static final Parcelable.Creator<VirtualBundleListImpl> CREATOR = new Parcelable.Creator<VirtualBundleListImpl>() {
		@Override
		public VirtualBundleListImpl createFromParcel(Parcel in) {
			return new VirtualBundleListImpl(in);
		}

		@Override
		public VirtualBundleListImpl[] newArray(int size) {
			return new VirtualBundleListImpl[size];
		}
	};

	@Override
	public String getListIdentifer() {
		return mListIdentifer;
	}

	@Override
	public String getListName() {
		return mListName;
	}

	@Override
	public String getListType() {
		return mListType;
	}

	/**
	 * True only when the list type equals "mandatory"; any other value gives false.
	 */
	@Override
	public boolean isMandatory() {
		return StringUtils.equals(mListType, "mandatory");
	}

	/**
	 * Computed once and reused. If the helper returns null, the null check passes again and the
	 * helper runs on every call.
	 */
	@Override
	public Double getLowestPrice() {
		if (mLowestPrice == null) {
			mLowestPrice = VirtualBundlePrices.getLowestPrice(this);
		}
		return mLowestPrice;
	}

	/**
	 * A read-only view over the parsed SKUs, so callers cannot add or remove entries through it.
	 */
	@Override
	public List<ProductDetailCatalogEntryView> getSKUs() {
		return Collections.unmodifiableList(mSKUs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mListIdentifer);
		dest.writeString(mListName);
		dest.writeString(mListType);
		dest.writeList(mSKUs);
	}

}
