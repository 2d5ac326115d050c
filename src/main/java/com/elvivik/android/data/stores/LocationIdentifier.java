/*
 * Parcelable identifier of a location: its id, its type and subtype descriptions, and its name.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

public interface LocationIdentifier extends Parcelable {

    String getId();

    String getTypeDesc();

    String getSubTypeDesc();

    String getName();

}
