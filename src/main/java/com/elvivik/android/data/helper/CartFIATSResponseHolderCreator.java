/*
 * Parcelable.Creator for CartFIATSResponseHolder: createFromParcel calls the package-private
 * Parcel constructor, reachable because both classes share a package, and newArray allocates a
 * typed array.
 */
package com.elvivik.android.data.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class CartFIATSResponseHolderCreator implements Parcelable.Creator<CartFIATSResponseHolder> {
	@Override
	public CartFIATSResponseHolder createFromParcel(Parcel in) {
		return new CartFIATSResponseHolder(in);
	}

	@Override
	public CartFIATSResponseHolder[] newArray(int size) {
		return new CartFIATSResponseHolder[size];
	}
}
