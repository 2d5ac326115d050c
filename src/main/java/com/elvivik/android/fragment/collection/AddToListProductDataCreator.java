/*
 * Rebuilds AddToListProductData from a parcel by calling its package-private parcel constructor,
 * and creates typed arrays for the Parcelable framework.
 */
package com.elvivik.android.fragment.collection;

import android.os.Parcel;
import android.os.Parcelable;

final class AddToListProductDataCreator implements Parcelable.Creator<AddToListProductData> {
        @Override
        public AddToListProductData createFromParcel(Parcel parcel) {
            return new AddToListProductData(parcel);
        }

        @Override
        public AddToListProductData[] newArray(int size) {
            // The array slots start out null; Android fills them in as it reads each element.
            return new AddToListProductData[size];
        }
}
