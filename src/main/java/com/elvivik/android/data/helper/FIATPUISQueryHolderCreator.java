/*
 * Parcelable.Creator for FIATPUISQueryHolder: createFromParcel calls its protected Parcel
 * constructor, reachable from this same-package class, and newArray allocates a typed array.
 */
package com.elvivik.android.data.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class FIATPUISQueryHolderCreator implements Parcelable.Creator<FIATPUISQueryHolder> {

	@Override
	public FIATPUISQueryHolder createFromParcel(Parcel source) {
		return new FIATPUISQueryHolder(source);
	}

	@Override
	public FIATPUISQueryHolder[] newArray(int size) {
		return new FIATPUISQueryHolder[size];
	}
}
