/*
 * Parcelable.Creator for AddressSuggestion: createFromParcel hands the parcel to the
 * AddressSuggestion(Parcel) constructor, and newArray allocates a typed array of the given size.
 */
package com.elvivik.android.data.error;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressSuggestionCreator implements Parcelable.Creator {
	@Override
	public AddressSuggestion createFromParcel(Parcel in) {
		return new AddressSuggestion(in);
		}

	@Override
	public AddressSuggestion[] newArray(int size) {
		return new AddressSuggestion[size];
	}
}
