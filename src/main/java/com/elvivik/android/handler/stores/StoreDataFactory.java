/*
 * Builds TargetLocationImpl objects for stores, either new from an id, a name and an optional
 * postal code, or by adding an in-store availability status to an existing location.
 */
package com.elvivik.android.handler.stores;

import com.elvivik.android.data.stores.TargetLocation;

public class StoreDataFactory {

    /**
     * The id and name go into the primary identifier, and the postal code is the only address
     * field set.
     */
    public static TargetLocation createStoreData(String id, String name, String zip) {
        TargetLocationImpl tl = new TargetLocationImpl();

        LocationIdentifierImpl i = new LocationIdentifierImpl();
        i.setId(id);
        i.setName(name);

        AddressImpl a = new AddressImpl();
        a.setPostalCode(zip);

        tl.setPrimaryIdentifier(i);
        tl.setAddress(a);

        return tl;
    }

    /**
     * The name comes first and the store id second, the reverse of the three-argument overload; no
     * address is set.
     */
    public static TargetLocation createStoreData(String name, String storeId) {
        TargetLocationImpl tl = new TargetLocationImpl();

        LocationIdentifierImpl i = new LocationIdentifierImpl();
        i.setId(storeId);
        i.setName(name);

        tl.setPrimaryIdentifier(i);
        return tl;

    }

    /**
     * Creates the store data from.
     * @param targetLoc the target loc
     * @param availabilityStatus the availability status
     * @return the target location
     */
    public static TargetLocation createStoreDataFrom(TargetLocation targetLoc, String availabilityStatus) {
        // Changes and returns the same object, so targetLoc must be a TargetLocationImpl or the
        // cast throws ClassCastException.
        TargetLocationImpl tl = (TargetLocationImpl) targetLoc;
        AvailabilityInStoreImpl availabilityInStore = new AvailabilityInStoreImpl();
        availabilityInStore.setAvailabilityStatus(availabilityStatus);
        tl.setAvailabilityInStore(availabilityInStore);
        return tl;

    }
}
