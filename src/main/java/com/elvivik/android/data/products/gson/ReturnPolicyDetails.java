/*
 * Holds the return policy text for one user type, with the number of policy days kept as a string.
 * The static helper scans a list of these for the regular guest entry and returns its guest
 * message. The Users interface names the user value that the helper matches on.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.List;

public class ReturnPolicyDetails implements Parcelable
{
	@SerializedName("guestMessage")
	private String mGuestMessage;
	@SerializedName("policyDays")
	private String mPolicyDays;
	@SerializedName("user")
	private String mUser;

	public ReturnPolicyDetails()
	{
	}

	public ReturnPolicyDetails(Parcel in)
	{
		readFromParcel(in);
	}

	public String getGuestMessage()
	{
		return this.mGuestMessage;
	}

	public String getPolicyDays()
	{
		return this.mPolicyDays;
	}

	public String getUser()
	{
		return this.mUser;
	}

	/**
	 * Returns the guest message of the first detail whose user equals Users.REGULAR_GUEST, or null
	 * when none matches; for example, details for the users Member and Regular Guest give the
	 * second detail's message. The list must be non-null, because it is iterated directly.
	 */
	public static String getReturnPolicyMessage(List<ReturnPolicyDetails> details)
	{
		String returnPolicyMessage = null;

		for (ReturnPolicyDetails detail : details)
		{
			if (StringUtils.equals(detail.getUser(), Users.REGULAR_GUEST))
			{
				returnPolicyMessage = detail.getGuestMessage();
				break;
			}
		}

		return returnPolicyMessage;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Reads the three strings in the order that writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in)
	{
		mGuestMessage = in.readString();
		mPolicyDays = in.readString();
		mUser = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mGuestMessage);
		dest.writeString(mPolicyDays);
		dest.writeString(mUser);
	}

	// Parcelling part
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public ReturnPolicyDetails createFromParcel(Parcel parcel)
		{
			return new ReturnPolicyDetails(parcel);
		}

		@Override
		public ReturnPolicyDetails[] newArray(int size)
		{
			return new ReturnPolicyDetails[size];
		}
	};

	/**
	 * User value that marks the detail meant for regular guests.
	 */
	public interface Users
	{
		String REGULAR_GUEST = "Regular Guest";
	}
}
