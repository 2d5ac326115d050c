package com.elvivik.android.data.products;

import android.os.Parcelable;

import com.torreria.maps.PILocation;

/**
 * Not called directly but implemented by other types.
 */
public interface IProductLocation extends Parcelable {
    public String getAisle();

    public String getDepartment();

    /**
     * Check this before relying on getMapLocation.
     */
    public boolean isMapLocationSupported();

    public PILocation getMapLocation();

}
