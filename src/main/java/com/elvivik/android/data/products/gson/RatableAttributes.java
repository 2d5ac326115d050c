/*
 * Holds one named, described attribute whose value arrives as a string; Gson parses it and it is
 * passed between components as a Parcelable. The string value is converted to a float on each call
 * to getValue.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.android.util.StringUtils;

public class RatableAttributes implements RatableAttributeData
{
	@SerializedName("description")
	private String mDescription;
	@SerializedName("name")
	private String mName;
	@SerializedName("value")
	private String mValue;

	public RatableAttributes()
	{
	}

	public RatableAttributes(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public String getDesc()
	{
		return mDescription;
	}

	@Override
	public String getName()
	{
		return mName;
	}

	@Override
	public float getValue()
	{
		// A value that StringUtils.isValid rejects yields 0.0f; an accepted value goes to
		// Float.parseFloat, so "4.5" gives 4.5f and a non-numeric string throws
		// NumberFormatException.
		return StringUtils.isValid(mValue) ? Float.parseFloat(mValue) : 0.0f;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel in)
	{
		// Reads the three strings in the order that writeToParcel writes them.
		mDescription = in.readString();
		mName = in.readString();
		mValue = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mDescription);
		dest.writeString(mName);
		dest.writeString(mValue);
	}

	// Parcelling part
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public RatableAttributes createFromParcel(Parcel parcel)
		{
			return new RatableAttributes(parcel);
		}

		@Override
		public RatableAttributes[] newArray(int size)
		{
			return new RatableAttributes[size];
		}
	};
}
