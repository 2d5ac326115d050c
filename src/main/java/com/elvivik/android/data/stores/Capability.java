/*
 * A named store capability with its contact numbers, a primary number and its operating hours.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

import java.util.List;

public interface Capability extends Parcelable {

    String getName();

    List<ContactNumber> getContactNumbers();

    ContactNumber getPrimaryContactNumber();

    OperatingHours getOperatingHours();

}
