/*
 * Contract for a parcelable promotion that exposes an id, a title, an image URL and sale and post
 * date ranges, all as strings.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcelable;

public interface ShoplocalPromotionData extends Parcelable {
    String getPromotionId();

    String getTitle();

    String getImageUrl();

    String getSaleStartDate();

    String getSaleEndDate();

    String getPostStartDate();

    String getPostEndDate();
}
