/*
 * Parcelable value holding order confirmation data for tracking: order id, zip code, state, an
 * eVar string, a list of applied card strings, and three amounts kept as strings. It is built
 * directly or rebuilt from a Parcel via CREATOR, and it exposes each field through a getter.
 */
package com.elvivik.android.omniture.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TrackConfirmation implements Parcelable{
	private String mOrderId;
	private String mZipCode;
	private String mState;
	private String mEVar;
	private List<String> mAppliedCard;
	private String mGiftWrappingRevenue;
	private String mWarrantyRevenue;
	private String mDiscountPrice;
	
	public TrackConfirmation(List<String> appliedCard, String orderId, String zipCode, String state, 
			String eVar, String giftWrappingRevenue, String warrantyRevenue, String discountPrice) {
		this.mAppliedCard = appliedCard;
		this.mOrderId = orderId;
		this.mZipCode = zipCode;
		this.mState = state;
		this.mEVar = eVar;
		this.mGiftWrappingRevenue = giftWrappingRevenue;
		this.mWarrantyRevenue = warrantyRevenue;
		this.mDiscountPrice = discountPrice;
	}
	
	public TrackConfirmation(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here, including the list in fifth place, must match the read order in
		// readFromParcel exactly.
		dest.writeString(mOrderId);
		dest.writeString(mZipCode);
		dest.writeString(mState);
		dest.writeString(mEVar);
		dest.writeList(mAppliedCard);
		dest.writeString(mGiftWrappingRevenue);
		dest.writeString(mWarrantyRevenue);
		dest.writeString(mDiscountPrice);
	}
	
	public void readFromParcel(Parcel in) {
		mOrderId = in.readString();
		mZipCode = in.readString();
		mState = in.readString();
		mEVar = in.readString();
		// readList fills an existing list
		if (mAppliedCard == null) {
			// A list passed to the constructor may be null, but after any parcel read the field is
			// never null.
			mAppliedCard = new ArrayList<String>();
		}
		// readList adds the parceled entries to whatever mAppliedCard already holds and resolves
		// element classes with this class's loader. Through the Parcel constructor the list starts
		// empty, so it ends up holding just the written entries.
		in.readList(mAppliedCard, getClass().getClassLoader());
		mGiftWrappingRevenue = in.readString();
		mWarrantyRevenue = in.readString();
		mDiscountPrice = in.readString();
	}
	
	
    /**
     * Looked up by name when unmarshalling, as the Parcelable contract requires.
     */
    public static final Parcelable.Creator<TrackConfirmation> CREATOR
    		= new Parcelable.Creator<TrackConfirmation>() {
		
		@Override
		public TrackConfirmation createFromParcel(Parcel source) {
			return new TrackConfirmation(source);
		}
		
		@Override
		public TrackConfirmation[] newArray(int size) {
			return new TrackConfirmation[size];
		}
	};

	public static Parcelable.Creator<TrackConfirmation> getCreator() {
		return CREATOR;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public String getState() {
		return mState;
	}

	public String getEVar() {
		return mEVar;
	}

	public List<String> getAppliedCard() {
		return mAppliedCard;
	}

	public String getGiftWrappingRevenue() {
		return mGiftWrappingRevenue;
	}

	public String getWarrantyRevenue() {
		return mWarrantyRevenue;
	}

	public String getDiscountPrice() {
		return mDiscountPrice;
	}
}
