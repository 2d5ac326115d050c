package com.elvivik.android.data.wis;

import android.os.Parcelable;

import com.elvivik.android.handler.home.HeroType;

/**
 * Definition of properties for an object sent to the Hero Carousel.
 */
public interface HeroItem extends Parcelable {
    /**
     * Implementations must also supply Parcelable's CREATOR and writeToParcel, since this
     * interface extends Parcelable.
     */
    HeroType getType();

    String getTitle();

    /**
     * Returns the shortened title associated with this object.
     */
    String getShortTitle();

    String getPortraitImageUrl();

    String getLandscapeImageUrl();

    String getTrackingId();

    String getDpci();

    /**
     * Name of the service to retrieve data associated with this object.
     */
    String getServiceName();

}
