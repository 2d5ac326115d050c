/*
 * Holds one review comment that Gson fills from JSON keys such as "userKey" and "commentText", and
 * carries it across Android Parcels. writeToParcel writes the eight strings in a fixed order.
 * readFromParcel, reached through the Parcel constructor and CREATOR, reads them back in that same
 * order.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewComment implements Parcelable {

	@SerializedName("userKey")
	private String mUserKey;
	@SerializedName("screenName")
	private String mScreenName;
	@SerializedName("city")
	private String mCity;
	@SerializedName("state")
	private String mState;
	@SerializedName("userTier")
	private String mUserTier;
	@SerializedName("postedDate")
	private String mPostedDate;
	@SerializedName("commentText")
	private String mCommentText;
	@SerializedName("commentKey")
	private String mCommentKey;

	/**
	 * No-argument constructor used by Gson, which then sets the annotated fields by reflection
	 * from the matching JSON keys.
	 */
	public ReviewComment() {
	}

	public ReviewComment(Parcel in) {
		readFromParcel(in);
	}

	public String getUserKey() {
		return mUserKey;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getCity() {
		return mCity;
	}

	public String getState() {
		return mState;
	}

	public String getUserTier() {
		return mUserTier;
	}

	public String getPostedDate() {
		return mPostedDate;
	}

	public String getCommentText() {
		return mCommentText;
	}
	
	public String getCommentKey() {
		return mCommentKey;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ReviewComment createFromParcel(Parcel in) {
			return new ReviewComment(in);
		}

		@Override
		public ReviewComment[] newArray(int size) {
			return new ReviewComment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, city first and user tier
	 * last. Changing one method without the other shifts every later string into the wrong field.
	 */
	public void readFromParcel(Parcel in) {
		mCity = in.readString();
		mCommentKey = in.readString();
		mCommentText = in.readString();
		mPostedDate = in.readString();
		mScreenName = in.readString();
		mState = in.readString();
		mUserKey = in.readString();
		mUserTier = in.readString();
	}

	/**
	 * A null field is written as a null string and comes back as null after reading.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mCity);
		out.writeString(mCommentKey);
		out.writeString(mCommentText);
		out.writeString(mPostedDate);
		out.writeString(mScreenName);
		out.writeString(mState);
		out.writeString(mUserKey);
		out.writeString(mUserTier);
	}

}
