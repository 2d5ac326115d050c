/*
 * Holds a store's list of feature identifiers plus an optional geofencing radius and its units,
 * and lets the object travel between Android components as a Parcelable. Feature checks are exact
 * string lookups in the list. The parcel form writes the list, then a presence flag with the
 * radius, then the units, and the Parcel constructor reads them back in the same order.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.StoreFeatures;

import java.util.ArrayList;
import java.util.List;

public class StoreFeaturesImpl implements StoreFeatures
{
	private List<String> mAvailableFeatures;
	private Float mGeofencingRadius;
	private String mGeofencingRadiusUnits;

	public StoreFeaturesImpl()
	{
		mAvailableFeatures = new ArrayList<String>(5);
	}

	@Override
	public List<String> getAvailableFeatures()
	{
		return mAvailableFeatures;
	}

	public void setAvailableFeatures(List<String> availableFeatures)
	{
		mAvailableFeatures = availableFeatures;
	}

	/**
	 * Appends to whatever list is current, including a list supplied through setAvailableFeatures.
	 */
	public void addAvailableFeature(String featureId)
	{
		mAvailableFeatures.add(featureId);
	}

	@Override
	public Float getGeofencingRadius()
	{
		return mGeofencingRadius;
	}

	public void setGeofencingRadius(Float geofencingRadius)
	{
		mGeofencingRadius = geofencingRadius;
	}

	@Override
	public String getGeofencingRadiusUnits()
	{
		return mGeofencingRadiusUnits;
	}

	public void setGeofencingRadiusUnits(String geofencingRadiusUnits)
	{
		mGeofencingRadiusUnits = geofencingRadiusUnits;
	}

	@Override
	public boolean isFeatureAvailable(String feature)
	{
		// List.contains uses equals, so the match is case-sensitive: "storeModePilot" matches, but
		// "storemodepilot" does not.
		return mAvailableFeatures.contains(feature);
	}

	@Override
	public boolean isStoreModePilot()
	{
		return isFeatureAvailable("storeModePilot");
	}


	/*************************  For Parcelable  ************************/
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeStringList(mAvailableFeatures);

		// A flag byte comes before the radius so that null can be told apart from a real value:
		// null writes only 0, while 2.5f writes 1 followed by 2.5f.
		if (mGeofencingRadius != null)
		{
			// store value to indicate that the float is not null
			parcel.writeByte((byte) 1);
			parcel.writeFloat(mGeofencingRadius);
		}
		else
		{
			// store value to indicate that the float is null
			parcel.writeByte((byte) 0);
		}

		parcel.writeString(mGeofencingRadiusUnits);
	}

	public static final Parcelable.Creator<StoreFeaturesImpl> CREATOR = new Parcelable.Creator<StoreFeaturesImpl>()
	{
		public StoreFeaturesImpl createFromParcel(Parcel in)
		{
			return new StoreFeaturesImpl(in);
		}

		public StoreFeaturesImpl[] newArray(int size)
		{
			return new StoreFeaturesImpl[size];
		}
	};

	StoreFeaturesImpl(Parcel parcel)
	{
		mAvailableFeatures = parcel.createStringArrayList();

		// check if value is null
		boolean isFloatNull = parcel.readByte() > 0;
		if (isFloatNull)
		{
			mGeofencingRadius = parcel.readFloat();
		}
		else
		{
			mGeofencingRadius = null;
		}

		mGeofencingRadiusUnits = parcel.readString();
	}

}
