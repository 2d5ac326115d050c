/*
 * Parcelable value holding one cart line for tracking: product id, quantity, total and unit price,
 * plus an events string and an eVar string. Instances are built directly or rebuilt from a Parcel
 * through CREATOR, and are read back only through the getters.
 */
package com.elvivik.android.omniture.cart;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackCartProducts implements Parcelable{
	private String mProductId;
	private int mQuantity;
	private float mTotalPrice;
	private float mPriceForEach;
	private String mEventsTotrack;
	private String mEVar;
	
	public TrackCartProducts(String productId, int quantity, float totalPrice, float priceForEach, String eventsToTrack, String eVar) {
		this.mProductId = productId;
		this.mQuantity = quantity;
		this.mTotalPrice = totalPrice;
		this.mPriceForEach = priceForEach;
		this.mEventsTotrack = eventsToTrack;
		this.mEVar = eVar;
	}
	
	public TrackCartProducts(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that readFromParcel must read in exactly; adding or
		// reordering a field in one method without the other shifts every later value.
		dest.writeString(mProductId);
		dest.writeInt(mQuantity);
		dest.writeFloat(mTotalPrice);
		dest.writeFloat(mPriceForEach);
		dest.writeString(mEventsTotrack);
		dest.writeString(mEVar);
	}
	
	public void readFromParcel(Parcel in) {
		mProductId = in.readString();
		mQuantity = in.readInt();
		mTotalPrice = in.readFloat();
		mPriceForEach = in.readFloat();
		mEventsTotrack = in.readString();
		mEVar = in.readString();
	}
	
	
    /**
     * Android looks up this public static CREATOR field by name to unmarshal instances, so it must
     * keep that name.
     */
    public static final Parcelable.Creator<TrackCartProducts> CREATOR
    		= new Parcelable.Creator<TrackCartProducts>() {
		
		@Override
		public TrackCartProducts createFromParcel(Parcel source) {
			return new TrackCartProducts(source);
		}
		
		@Override
		public TrackCartProducts[] newArray(int size) {
			return new TrackCartProducts[size];
		}
	};

	public static Parcelable.Creator<TrackCartProducts> getCreator() {
		return CREATOR;
	}

	public String getProductId() {
		return mProductId;
	}

	public int getQuantity() {
		return mQuantity;
	}

	public float getTotalPrice() {
		return mTotalPrice;
	}
	
	public float getPriceForEach() {
		return mPriceForEach;
	}

	public String getEventsTotrack() {
		return mEventsTotrack;
	}
	
	public String getVariableToTrack() {
		return mEVar;
	}
}
