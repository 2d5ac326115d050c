/*
 * Bundles an order item id, an SPU flag, an FP string, a list of TargetLocation and a
 * ProductDetailData so they can travel between Android components as a Parcelable. Values are set
 * one by one through setters after the no-argument constructor. The package-private Parcel
 * constructor, called by CartFIATSResponseHolderCreator, restores them in the exact order
 * writeToParcel writes them.
 */
package com.elvivik.android.data.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.stores.TargetLocation;

import java.util.ArrayList;
import java.util.List;

public class CartFIATSResponseHolder implements Parcelable {
	
	private String mOrderItemId;
	private boolean mSPU = false;
	private String mFP;

	private List<TargetLocation> mListTargetLocation;

	private ProductDetailData mProduct;
	
	public CartFIATSResponseHolder() {
		
	}
	
	/**
	 * Reads in the same order writeToParcel writes: order item id, SPU byte, location list,
	 * product, FP. A list written as null comes back as an empty list.
	 */
	CartFIATSResponseHolder(Parcel in) {
		mOrderItemId = in.readString();
		mSPU = in.readByte() == 1;
		mListTargetLocation = new ArrayList<TargetLocation>();
		in.readList(mListTargetLocation, getClass().getClassLoader());
		mProduct = in.readParcelable(CartFIATSResponseHolder.class.getClassLoader());
		mFP = in.readString();
	}
	
	public ProductDetailData getProduct() {
		return mProduct;
	}

	public void setmProduct(ProductDetailData mProduct) {
		this.mProduct = mProduct;
	}

	public List<TargetLocation> getListTargetLocation() {
		return mListTargetLocation;
	}

	public void setListTargetLocation(List<TargetLocation> mListTargetLocation) {
		this.mListTargetLocation = mListTargetLocation;
	}

	public String getOrderItemId() {
		return mOrderItemId;
	}

	public void setOrderItemId(String mOrderItemId) {
		this.mOrderItemId = mOrderItemId;
	}

	public boolean getSPU() {
		return mSPU;
	}

	public void setSPU(boolean mSPU) {
		this.mSPU = mSPU;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getOrderItemId());
		// The flag is written as a byte, 1 for true and 0 for false; the reader treats only 1 as
		// true.
		dest.writeByte((byte)(mSPU ? 1 : 0));
		// writeList writes each TargetLocation through writeValue, so elements must be types a
		// Parcel can write, such as Parcelable.
		dest.writeList(getListTargetLocation());
		// writeParcelable records the product's class name, so the reader needs a class loader
		// that can find ProductDetailData; a null product is written and read back as null.
		dest.writeParcelable(getProduct(), flags);
		// FP goes last, matching the constructor's final read.
		dest.writeString(mFP);
	}

	public String getFp() {
		return mFP;
	}

	public void setFP(String mFP) {
		this.mFP = mFP;
	}
	
	public static final Parcelable.Creator<CartFIATSResponseHolder> CREATOR = new CartFIATSResponseHolderCreator();
}
