/*
 * Parcelable.Creator for FIATQueryHolder that rebuilds instances through the protected Parcel
 * constructor and allocates typed arrays for newArray.
 */
package com.elvivik.android.data.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class FIATQueryHolderCreator implements Parcelable.Creator<FIATQueryHolder> {

	@Override
	public FIATQueryHolder createFromParcel(Parcel source) {
		return new FIATQueryHolder(source);
	}

	@Override
	public FIATQueryHolder[] newArray(int size) {
		return new FIATQueryHolder[size];
	}
}
