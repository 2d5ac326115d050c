/*
 * Represents one store location as a Parcelable value object that the stores handlers fill through
 * setters. Most nested objects start as empty implementations, so a new instance returns a
 * non-null address, hours, relationship, availability and lists. Identifiers, store features and
 * the StoreFF value start as null. Name and store number are read through the primary identifier,
 * and the zip code through the address. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, so adding or moving a field means changing both together.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.Address;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.Capability;
import com.elvivik.android.data.stores.ContactNumber;
import com.elvivik.android.data.stores.LocationIdentifier;
import com.elvivik.android.data.stores.LocationRelationShip;
import com.elvivik.android.data.stores.OperatingHours;
import com.elvivik.android.data.stores.StoreFF;
import com.elvivik.android.data.stores.StoreFeatures;
import com.elvivik.android.data.stores.TargetLocation;

import java.util.ArrayList;
import java.util.List;

class TargetLocationImpl implements TargetLocation
{
	private LocationIdentifier mPrimaryIdentifier;
	private LocationIdentifier mAlternativeIdentifier;
	/**
	 * Defaults like this one keep getZipcode and other readers from meeting a null field on a
	 * freshly built object; the Parcel constructor replaces them with whatever was written.
	 */
	private Address mAddress = new AddressImpl();
	private List<Capability> mCapabilities = new ArrayList<Capability>();
	private List<ContactNumber> mContactNumbers = new ArrayList<ContactNumber>();
	private OperatingHours mOperatingHours = new OperatingHoursImpl();
	private OperatingHours mAltOperatingHours = new OperatingHoursImpl();
	private String mOpenDate;
	private String mStoreRegionId;
	private String mStoreGroupId;
	private String mStoreDistrictId;
	private LocationRelationShip mLocationRelation = new LocationRelationShipImpl();
	private AvailabilityInStore mAvailabilityInStore = new AvailabilityInStoreImpl();
	private StoreFeatures mStoreFeatures;
    private StoreFF mStoreFF;

	/**
	 * The functional type that getMainContactNumber looks for, compared without regard to case.
	 */
	private static final String MAIN = "Main";

	public TargetLocationImpl()
	{
		// empty
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; Parcel data carries no field
	 * names, so any mismatch shifts every later read. The two lists are appended into the
	 * already-created empty lists rather than replaced.
	 */
	TargetLocationImpl(Parcel parcel)
	{
		mPrimaryIdentifier = parcel.readParcelable(LocationIdentifier.class.getClassLoader());
		mAlternativeIdentifier = parcel.readParcelable(LocationIdentifier.class.getClassLoader());
		mAddress = parcel.readParcelable(Address.class.getClassLoader());
		parcel.readList(mCapabilities, Capability.class.getClassLoader());
		parcel.readList(mContactNumbers, Capability.class.getClassLoader());
		mOperatingHours = parcel.readParcelable(OperatingHours.class.getClassLoader());
		mAltOperatingHours = parcel.readParcelable(OperatingHours.class.getClassLoader());
		mOpenDate = parcel.readString();
		mStoreRegionId = parcel.readString();
		mStoreGroupId = parcel.readString();
		mStoreDistrictId = parcel.readString();
		mLocationRelation = parcel.readParcelable(LocationRelationShip.class.getClassLoader());
		mAvailabilityInStore = parcel.readParcelable(AvailabilityInStore.class.getClassLoader());
		mStoreFeatures = parcel.readParcelable(StoreFeatures.class.getClassLoader());
		mStoreFF = parcel.readParcelable(StoreFF.class.getClassLoader());
	}

	@Override
	public LocationIdentifier getPrimaryIdentifier()
	{
		return mPrimaryIdentifier;
	}

	public void setPrimaryIdentifier(LocationIdentifier primaryIdentifier)
	{
		mPrimaryIdentifier = primaryIdentifier;
	}

	@Override
	public LocationIdentifier getAlternativeIdentifier()
	{
		return mAlternativeIdentifier;
	}

	public void setAlternativeIdentifier(LocationIdentifier alternativeIdentifier)
	{
		mAlternativeIdentifier = alternativeIdentifier;
	}

	@Override
	public Address getAddress()
	{
		return mAddress;
	}

	public void setAddress(Address address)
	{
		mAddress = address;
	}

	@Override
	public List<Capability> getCapabilities()
	{
		return mCapabilities;
	}

	public void setCapabilities(List<Capability> capabilities)
	{
		mCapabilities = capabilities;
	}

	@Override
	public List<ContactNumber> getContactNumbers()
	{
		return mContactNumbers;
	}

	public void setContactNumbers(List<ContactNumber> contactNumbers)
	{
		mContactNumbers = contactNumbers;
	}

	@Override
	public OperatingHours getOperatingHours()
	{
		return mOperatingHours;
	}

	public void setOperatingHours(OperatingHours operatingHours)
	{
		mOperatingHours = operatingHours;
	}

	@Override
	public OperatingHours getAlternateOperatingHours()
	{
		return mAltOperatingHours;
	}

	public void setAlternateOperatingHours(OperatingHours altOperatingHours)
	{
		mAltOperatingHours = altOperatingHours;
	}

	@Override
	public String getOpenDate()
	{
		return mOpenDate;
	}

	public void setOpenDate(String openDate)
	{
		mOpenDate = openDate;
	}

	@Override
	public String getStoreRegionId()
	{
		return mStoreRegionId;
	}

	public void setStoreRegionId(String regionId)
	{
		mStoreRegionId = regionId;
	}

	@Override
	public String getStoreGroupId()
	{
		return mStoreGroupId;
	}

	public void setStoreGroupId(String groupId)
	{
		mStoreGroupId = groupId;
	}

	@Override
	public String getStoreDistrictId()
	{
		return mStoreDistrictId;
	}

	public void setStoreDistrictId(String disId)
	{
		mStoreDistrictId = disId;
	}

	@Override
	public LocationRelationShip getLocationRelation()
	{
		return mLocationRelation;
	}

	public void setLocationRelation(LocationRelationShip locationRelation)
	{
		mLocationRelation = locationRelation;
	}

	/**
	 * Requires mPrimaryIdentifier to be set; getStoreNumber and the comparisons built on it depend
	 * on it as well.
	 */
	@Override
	public String getName()
	{
		return mPrimaryIdentifier.getName();
	}

	@Override
	public String getStoreNumber()
	{
		return mPrimaryIdentifier.getId();
	}

	@Override
	public String getZipcode()
	{
		return mAddress.getPostalCode();
	}

	@Override
	public boolean isEqualTo(BaseTargetLocation targetLocation)
	{
		// Two locations count as equal when their store numbers match ignoring case; a null
		// argument gives false.
		return targetLocation != null && isSameStoreNumber(targetLocation.getStoreNumber());
	}

	@Override
	public boolean isSameStoreNumber(String storeNumber)
	{
		// The comparison ignores case, so "T0123" matches "t0123"; a null argument gives false
		// rather than reaching the comparison.
		return storeNumber != null && getStoreNumber().equalsIgnoreCase(storeNumber);
	}

	@Override
	public AvailabilityInStore getAvailabilityInStore()
	{
		return mAvailabilityInStore;
	}

	public void setAvailabilityInStore(AvailabilityInStore availabilityInStore)
	{
		mAvailabilityInStore = availabilityInStore;
	}

	@Override
	public StoreFeatures getStoreFeatures()
	{
		return mStoreFeatures;
	}

	@Override
	public void setStoreFeatures(StoreFeatures storeFeatures)
	{
		mStoreFeatures = storeFeatures;
	}

	@Override
	public ContactNumber getMainContactNumber()
	{
		// Returns the first entry whose functional type equals Main, ignoring case; if there is
		// none, a new empty ContactNumberImpl is returned, so this method does not hand back null.
		for (ContactNumber cn : mContactNumbers)
		{
			if (cn.getFunctionalType().equalsIgnoreCase(MAIN))
			{
				return cn;
			}
		}

		return new ContactNumberImpl();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public StoreFF getStoreFF()
	{
		return mStoreFF == null ? null : mStoreFF;
	}

	@Override
	public void setStoreFF(StoreFF storeFF)
	{
		mStoreFF = storeFF;
	}

	@Override
	public String toString()
	{
		// store name, store id, and the pilot store status
		StoreFeatures storeFeatures = getStoreFeatures();
		// Missing store features count as not pilot, so a location named X with number 12 and no
		// features prints as "X (12) pilot:false".
		boolean isPilot = (storeFeatures != null && storeFeatures.isStoreModePilot());
		return String.format("%s (%s) pilot:%s", getName(), getStoreNumber(), String.valueOf(isPilot));
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// This write order is the contract the Parcel constructor relies on when it reads the
		// fields back.
		parcel.writeParcelable(mPrimaryIdentifier, flags);
		parcel.writeParcelable(mAlternativeIdentifier, flags);
		parcel.writeParcelable(mAddress, flags);
		parcel.writeList(mCapabilities);
		parcel.writeList(mContactNumbers);
		parcel.writeParcelable(mOperatingHours, flags);
		parcel.writeParcelable(mAltOperatingHours, flags);
		parcel.writeString(mOpenDate);
		parcel.writeString(mStoreRegionId);
		parcel.writeString(mStoreGroupId);
		parcel.writeString(mStoreDistrictId);
		parcel.writeParcelable(mLocationRelation, flags);
		parcel.writeParcelable(mAvailabilityInStore, flags);
		parcel.writeParcelable(mStoreFeatures, flags);
		parcel.writeParcelable(mStoreFF, flags);
	}

	/**
	 * Raw Creator that Parcel uses to rebuild instances through the package-private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public TargetLocationImpl createFromParcel(Parcel in)
		{
			return new TargetLocationImpl(in);
		}

		public TargetLocationImpl[] newArray(int size)
		{
			return new TargetLocationImpl[size];
		}
	};

}
