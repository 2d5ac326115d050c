/*
 * Common view of a product in a carousel, with a mutable tracking id and label that both shown
 * implementations also write to their Parcel.
 */
package com.elvivik.android.data.wis;

import android.os.Parcelable;

public interface WisCarouselProduct extends Parcelable {

    String getName();

    String getTcin();

    String getDpci();

    String getPrice();

    String getImageUrl();

    String getCarouselTrackingId();

    void setCarouselTrackingId(String trackingId);

    String getCarouselLabel();

    void setCarouselLabel(String label);

}
