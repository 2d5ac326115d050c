/*
 * Extends the base product with offer, price, availability and review data that Gson fills from
 * the JSON keys in the Json interface, and carries all of it through Android parcels. The base
 * class writes and reads its own fields first, and this class then appends its own fields in a
 * fixed order. Its own CREATOR rebuilds the full subtype. The getters only return stored values,
 * so a key missing from the JSON leaves a primitive at 0 or false and a string at null.
 */
package com.elvivik.android.data.pointinside;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DetailedStoreProduct extends PiBaseProduct {

	interface Json {

		String IS_CARTWHEEL = "isCartwheel";

		String CARTWHEEL_OFFER_ID = "cartwheelOfferId";

		String CARTWHEEL_OFFER_UUID = "cartwheelOfferUuid";

		String CURRENT_PRICE = "currentPrice";

		String ORIGINAL_PRICE = "originalPrice";

		String PRICE_CURRENCY = "priceCurrency";

		String AVAILABILITY_STATUS = "availabilityStatus";

		String CHANNEL_AVAILABILITY_STATUS = "channelAvailabilityStatus";

		String CHANNEL_AVAILABILITY_CODE = "channelAvailabilityCode";

		String TOTAL_REVIEWS = "totalReviews";

		String CONSOLIDATED_OVERALL_RATING = "consolidatedOverallRating";

	}

	@SerializedName(Json.IS_CARTWHEEL)
	private boolean mIsCartwheel;

	@SerializedName(Json.CARTWHEEL_OFFER_ID)
	private String mCartwheelOfferId;

	@SerializedName(Json.CARTWHEEL_OFFER_UUID)
	private String mCartwheelOfferUuid;

	/**
	 * Prices are doubles, parcelled with writeDouble and readDouble; the currency is held
	 * separately in mPriceCurrency.
	 */
	@SerializedName(Json.CURRENT_PRICE)
	private double mCurrentPrice;

	@SerializedName(Json.ORIGINAL_PRICE)
	private double mOriginalPrice;

	@SerializedName(Json.PRICE_CURRENCY)
	private String mPriceCurrency;

	@SerializedName(Json.AVAILABILITY_STATUS)
	private String mAvailabilityStatus;

	@SerializedName(Json.CHANNEL_AVAILABILITY_STATUS)
	private String mChannelAvailabilityStatus;

	@SerializedName(Json.CHANNEL_AVAILABILITY_CODE)
	private int mChannelAvailabilityCode;

	/**
	 * Filled from the consolidatedOverallRating key, which getOverallRating returns.
	 */
	@SerializedName(Json.CONSOLIDATED_OVERALL_RATING)
	private float mOverallRating;

	@SerializedName(Json.TOTAL_REVIEWS)
	private int mTotalReviews;

	/**
	 * @return the isCartwheel
	 */
	public boolean isCartwheel() {
		return mIsCartwheel;
	}

	/**
	 * @return the cartwheelOfferId
	 */
	public String getCartwheelOfferId() {
		return mCartwheelOfferId;
	}

	/**
	 * @return the cartwheelOfferUuid
	 */
	public String getCartwheelOfferUuid() {
		return mCartwheelOfferUuid;
	}

	/**
	 * @return the currentPrice
	 */
	public double getCurrentPrice() {
		return mCurrentPrice;
	}

	/**
	 * @return the originalPrice
	 */
	public double getOriginalPrice() {
		return mOriginalPrice;
	}

	/**
	 * @return the priceCurrency
	 */
	public String getPriceCurrency() {
		return mPriceCurrency;
	}

	/**
	 * @return the availabilityStatus
	 */
	public String getAvailabilityStatus() {
		return mAvailabilityStatus;
	}

	/**
	 * @return the channelAvailabilityStatus
	 */
	public String getChannelAvailabilityStatus() {
		return mChannelAvailabilityStatus;
	}

	/**
	 * @return the channelAvailabilityCode
	 */
	public int getChannelAvailabilityCode() {
		return mChannelAvailabilityCode;
	}

	/**
	 * @return the totalReviews
	 */
	public int getTotalReviews() {
		return mTotalReviews;
	}

	/**
	 * @return the overallRating
	 */
	public float getOverallRating() {
		return mOverallRating;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Builds a DetailedStoreProduct, not the PiBaseProduct its base class's creator gives.
	 */
	public static final Parcelable.Creator<DetailedStoreProduct> CREATOR = new Parcelable.Creator<DetailedStoreProduct>() {

		@Override
		public DetailedStoreProduct createFromParcel(Parcel in) {
			return new DetailedStoreProduct(in);
		}

		@Override
		public DetailedStoreProduct[] newArray(int size) {
			return new DetailedStoreProduct[size];
		}
	};

	/**
	 * Fields are read in exactly the order writeToParcel writes them, the base fields first.
	 * Reordering either side shifts every later value into the wrong field.
	 */
	public DetailedStoreProduct(Parcel in) {
		super(in);
		// The flag travels as an int: 1 means true and any other value false, which matches the 1
		// or 0 that writeToParcel writes.
		mIsCartwheel = (in.readInt() == 1);
		mCartwheelOfferId = in.readString();
		mCartwheelOfferUuid = in.readString();
		mCurrentPrice = in.readDouble();
		mOriginalPrice = in.readDouble();
		mPriceCurrency = in.readString();
		mAvailabilityStatus = in.readString();
		mChannelAvailabilityStatus = in.readString();
		mChannelAvailabilityCode = in.readInt();
		mOverallRating = in.readFloat();
		mTotalReviews = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields are written first so that the base Parcel constructor, reached through
		// super(in), finds them at the start.
		super.writeToParcel(dest, flags);
		dest.writeInt(mIsCartwheel ? 1 : 0);
		dest.writeString(mCartwheelOfferId);
		dest.writeString(mCartwheelOfferUuid);
		dest.writeDouble(mCurrentPrice);
		dest.writeDouble(mOriginalPrice);
		dest.writeString(mPriceCurrency);
		dest.writeString(mAvailabilityStatus);
		dest.writeString(mChannelAvailabilityStatus);
		dest.writeInt(mChannelAvailabilityCode);
		// The float and int writes pair with readFloat and readInt in the constructor; a
		// mismatched width misreads every value after it.
		dest.writeFloat(mOverallRating);
		dest.writeInt(mTotalReviews);
	}

}
