/*
 * Parcelable rated attribute: a name, a description and a float rating value.
 */
package com.elvivik.android.data.products;

import android.os.Parcelable;

/**
 * Rating attribute data object.
 */
public interface RatableAttributeData extends Parcelable {

    public String getName();

    public String getDesc();

    public float getValue();
}
