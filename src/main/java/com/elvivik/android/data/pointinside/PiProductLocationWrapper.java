/*
 * Adapts a map location to the product-location interface by pulling the aisle and department
 * titles out of its ancestry once, at construction, and by returning the wrapped location for map
 * display. It also travels through Android parcels, where the extracted titles are stored beside
 * the location so they are not worked out again.
 */
package com.elvivik.android.data.pointinside;

import android.os.Parcel;
import android.os.Parcelable;

import com.torreria.maps.PILocation;
import com.torreria.products.Ancestor;
import com.elvivik.android.data.products.IProductLocation;

import java.util.List;

/**
 * PiProductLocationWrapper wraps {@link PILocation} objects as a
 * concrete implementation of {@link IProductLocation}.
 */
public class PiProductLocationWrapper implements IProductLocation {

    private static final String ANCESTRY_AISLE = "Aisle";
    
    private static final String ANCESTRY_DEPARTMENT = "Department";
    
    private final String mAisle;

    private final String mDepartment;

    private final PILocation mWrappedLocation;

    public PiProductLocationWrapper(PILocation piLocation) {
        mWrappedLocation = piLocation;
        // Extract Aisle and Department titles from the ancestry, or leave as null.
        String aisle = null;
        String department = null;
        // piLocation must be non-null, since its ancestry is read at once; a null ancestry leaves
        // both titles null.
        final List<Ancestor> ancestry = piLocation.ancestry;
        if (ancestry != null) {
            for (Ancestor a : ancestry) {
                // Names match ignoring case, and when several ancestors match, the last one wins,
                // so an ancestry of Aisle "A1" then Aisle "B2" gives the aisle B2.
                if (a.name.equalsIgnoreCase(ANCESTRY_AISLE)) {
                    aisle = a.title;
                } else if (a.name.equalsIgnoreCase(ANCESTRY_DEPARTMENT)) {
                    department = a.title;
                }
            }
        }
        mAisle = aisle;
        mDepartment = department;
    }

    @Override
    public String getAisle() {
        return mAisle;
    }

    @Override
    public String getDepartment() {
        return mDepartment;
    }

    @Override
    public boolean isMapLocationSupported() {
        return true;
    }

    @Override
    public PILocation getMapLocation() {
        return mWrappedLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PiProductLocationWrapper(Parcel in) {
        final ClassLoader classLoader = PiDetailedProduct.class.getClassLoader();
        // Restores the stored titles directly instead of scanning the ancestry again, in the order
        // writeToParcel writes them: aisle, department, then location.
        mAisle = in.readString();
        mDepartment = in.readString();
        mWrappedLocation = in.readParcelable(classLoader);
    }

    public static final Parcelable.Creator<PiProductLocationWrapper> CREATOR =
            new Parcelable.Creator<PiProductLocationWrapper>() {
                @Override
                public PiProductLocationWrapper createFromParcel(Parcel in) {
                    return new PiProductLocationWrapper(in);
                }

                @Override
                public PiProductLocationWrapper[] newArray(int size) {
                    return new PiProductLocationWrapper[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAisle);
        dest.writeString(mDepartment);
        dest.writeParcelable(mWrappedLocation, flags);
    }
}
