/*
 * Implements VariationSummaryData as a package-private, mutable holder for four price strings
 * (lowest, highest, list and current) plus variation items and dimension names. Code in this
 * package fills it through the setters, and callers read it through the interface getters, which
 * return the lists as read-only views. Parcelling writes the four prices and then the two lists,
 * and readFromParcel restores them in that same order.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class VariationSummaryDataImpl implements Parcelable, VariationSummaryData {

	private String mLowestPrice;
	private String mHighestPrice;
	private String mListPrice;
	private String mPrice;
	/**
	 * Both lists start empty so that readFromParcel can append to them and the getters have a list
	 * to wrap before any setter runs.
	 */
	private List<VariationItemData> mVariationItems = new ArrayList<VariationItemData>();
	private List<String> mVariationDimensions = new ArrayList<String>();

	public VariationSummaryDataImpl() {
	}

	public VariationSummaryDataImpl(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public VariationSummaryDataImpl createFromParcel(Parcel in) {
			return new VariationSummaryDataImpl(in);
		}

		@Override
		public VariationSummaryDataImpl[] newArray(int size) {
			return new VariationSummaryDataImpl[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		// readList needs a class loader to recreate Parcelable elements such as the variation
		// items; this one loader serves both lists.
		ClassLoader loader = VariationSummaryDataImpl.class.getClassLoader();
		mLowestPrice = in.readString();
		mHighestPrice = in.readString();
		mListPrice = in.readString();
		mPrice = in.readString();
		in.readList(mVariationItems, loader);
		in.readList(mVariationDimensions, loader);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mLowestPrice);
		dest.writeString(mHighestPrice);
		dest.writeString(mListPrice);
		dest.writeString(mPrice);
		dest.writeList(mVariationItems);
		dest.writeList(mVariationDimensions);
	}

	@Override
	public String getLowestPrice() {
		return mLowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		mLowestPrice = lowestPrice;
	}

	@Override
	public String getHighestPrice() {
		return mHighestPrice;
	}

	public void setHighestPrice(String highestPrice) {
		mHighestPrice = highestPrice;
	}

	@Override
	public String getListPrice() {
		return mListPrice;
	}

	public void setListPrice(String listPrice) {
		mListPrice = listPrice;
	}

	@Override
	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	@Override
	public List<VariationItemData> getVariationItems() {
		// Returns a read-only view rather than a copy, so changes made to a list passed into
		// setVariationItems still show through here.
		return Collections.unmodifiableList(mVariationItems);
	}

	/**
	 * Stores the given list itself, so the caller keeps a live handle on what the getter exposes.
	 */
	public void setVariationItems(List<VariationItemData> variationItems) {
		mVariationItems = variationItems;
	}

	@Override
	public List<String> getVariationDimensions() {
		return Collections.unmodifiableList(mVariationDimensions);
	}

	/**
	 * Same as setVariationItems: the list is kept as given, not copied.
	 */
	public void setVariationDimensions(List<String> variationDimensions) {
		mVariationDimensions = variationDimensions;
	}
}
