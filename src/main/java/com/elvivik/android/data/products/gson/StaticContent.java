/*
 * Wraps a single message string, which Gson reads from the "message" key or a caller passes in
 * directly, and sends it through a Parcel as one string.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StaticContent implements Parcelable {

	@SerializedName("message")
	private String mMessage;

	public StaticContent() {

	}
	
	/**
	 * Sets the message directly, without going through Gson.
	 */
	public StaticContent(String message) {
		mMessage = message;
	}

	public StaticContent(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<StaticContent> CREATOR = new Parcelable.Creator<StaticContent>() {
		@Override
		public StaticContent createFromParcel(Parcel in) {
			return new StaticContent(in);
		}

		@Override
		public StaticContent[] newArray(int size) {
			return new StaticContent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMessage);
	}

	/**
	 * Reads the one string that writeToParcel wrote; a null message round-trips as null.
	 */
	public void readFromParcel(Parcel in) {
		mMessage = in.readString();
	}

	public String getMessage() {
		return mMessage;
	}

}
