/*
 * A phone number paired with its functional type, parcelable so it can be passed between
 * components.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

public interface ContactNumber extends Parcelable {

    String getFunctionalType();

    String getNumber();
}
