/*
 * Full store location record: contact numbers, address, regular and alternate hours, capabilities,
 * identifiers, in-store availability, relationship distance, StoreFF inventory data, and group,
 * region and district ids. Its name, zip code and store number come from BaseTargetLocation.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

import java.util.Comparator;
import java.util.List;

public interface TargetLocation extends Parcelable, BaseTargetLocation {

    ContactNumber getMainContactNumber();

    List<ContactNumber> getContactNumbers();

    Address getAddress();

    OperatingHours getOperatingHours();

    OperatingHours getAlternateOperatingHours();

    List<Capability> getCapabilities();

    LocationIdentifier getPrimaryIdentifier();

    LocationIdentifier getAlternativeIdentifier();

    AvailabilityInStore getAvailabilityInStore();

    LocationRelationShip getLocationRelation();

    StoreFF getStoreFF();

    void setStoreFF(StoreFF storeFF);

    String getStoreGroupId();

    String getStoreRegionId();

    String getStoreDistrictId();

    String getOpenDate();

    /**
     * Shared comparator that sorts locations from highest latitude to lowest; every location it
     * compares must have a non-null address.
     */
    public static final Comparator<TargetLocation> COMPARE_BY_LATITUDE = new TargetLocationLatitudeComparator();


}
