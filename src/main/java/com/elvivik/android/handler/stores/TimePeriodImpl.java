/*
 * Holds one time period of store hours as four strings and two flags, and round-trips them through
 * an Android Parcel. The strings are written and read first, in a fixed order, followed by the two
 * booleans, so the Parcel constructor must keep the same sequence as writeToParcel.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.TimePeriod;

class TimePeriodImpl implements TimePeriod
{
	private String mSummary;
	private String mSequenceNumber;
	private String mBeginTime;
	private String mThruTime;
	private boolean mIs24Hrs;
	private boolean mIsOpen;

	public TimePeriodImpl()
	{
		// empty
	}

	@Override
	public String getSummary()
	{
		return mSummary;
	}

	public void setSummary(String summary)
	{
		mSummary = summary;
	}

	@Override
	public String getSequenceNumber()
	{
		return mSequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber)
	{
		mSequenceNumber = sequenceNumber;
	}

	@Override
	public String getBeginTime()
	{
		return mBeginTime;
	}

	public void setBeginTime(String beginTime)
	{
		mBeginTime = beginTime;
	}

	@Override
	public String getThruTime()
	{
		return mThruTime;
	}

	public void setThruTime(String throughTime)
	{
		mThruTime = throughTime;
	}

	@Override
	public boolean isIs24Hrs()
	{
		return mIs24Hrs;
	}

	public void setIs24Hrs(boolean is24Hrs)
	{
		mIs24Hrs = is24Hrs;
	}

	@Override
	public boolean isIsOpen()
	{
		return mIsOpen;
	}

	public void setIsOpen(boolean isOpen)
	{
		mIsOpen = isOpen;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mSummary);
		dest.writeString(mSequenceNumber);
		dest.writeString(mBeginTime);
		dest.writeString(mThruTime);
		// Parcel booleans are stored as ints here, with true as 1 and false as 0.
		dest.writeInt(mIs24Hrs ? 1 : 0);
		dest.writeInt(mIsOpen ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public TimePeriodImpl createFromParcel(Parcel in)
		{
			return new TimePeriodImpl(in);
		}

		@Override
		public TimePeriodImpl[] newArray(int size)
		{
			return new TimePeriodImpl[size];
		}
	};

	TimePeriodImpl(Parcel in)
	{
		mSummary = in.readString();
		mSequenceNumber = in.readString();
		mBeginTime = in.readString();
		mThruTime = in.readString();
		// Only the value 1 reads back as true; any other int, including 0, gives false.
		mIs24Hrs = in.readInt() == 1;
		mIsOpen = in.readInt() == 1;
	}
}
