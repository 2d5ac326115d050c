/*
 * Holds a return policy parsed by Gson: its detail entries for each user type and a legal text.
 * The static helper picks the message for regular guests. It looks at the first policy only and
 * hands that policy's details to ReturnPolicyDetails.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnPolicy implements Parcelable
{
	@SerializedName("ReturnPolicyDetails")
	private List<ReturnPolicyDetails> mReturnPolicyDetails = new ArrayList<ReturnPolicyDetails>();
	@SerializedName("legalCopy")
	private String mLegalCopy;

	public ReturnPolicy()
	{
	}

	public ReturnPolicy(Parcel in)
	{
		readFromParcel(in);
	}

	public List<ReturnPolicyDetails> getReturnPolicyDetails()
	{
		return this.mReturnPolicyDetails;
	}

	public String getLegalCopy()
	{
		return this.mLegalCopy;
	}

	/**
	 * Returns null when CollectionUtils.isNotEmpty rejects either the policies or the first
	 * policy's details; later policies are never consulted.
	 */
	public static String getReturnPolicyMessage(List<ReturnPolicy> returnPolicies)
	{
		if (CollectionUtils.isNotEmpty(returnPolicies))
		{
			ReturnPolicy returnPolicy = returnPolicies.get(0);

			List<ReturnPolicyDetails> returnPolicyDetails = returnPolicy.getReturnPolicyDetails();
			if (CollectionUtils.isNotEmpty(returnPolicyDetails))
			{
				return ReturnPolicyDetails.getReturnPolicyMessage(returnPolicyDetails);
			}
		}

		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel in)
	{
		// Reads in the same order that writeToParcel writes: the details list first, then the
		// legal copy.
		in.readList(mReturnPolicyDetails, this.getClass().getClassLoader());
		this.mLegalCopy = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeList(mReturnPolicyDetails);
		dest.writeString(mLegalCopy);
	}

	// Parcelling part
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public ReturnPolicy createFromParcel(Parcel parcel)
		{
			return new ReturnPolicy(parcel);
		}

		@Override
		public ReturnPolicy[] newArray(int size)
		{
			return new ReturnPolicy[size];
		}
	};
}
