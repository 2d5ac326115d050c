/*
 * Serves as ProductDataImpl's Parcelable.Creator: createFromParcel hands the Parcel to its
 * constructor, which reads fourteen strings in writeToParcel's order.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductDataImplCreator implements Parcelable.Creator<ProductDataImpl> {
	
	public ProductDataImplCreator() { }
	
	@Override
	public ProductDataImpl createFromParcel(Parcel in) {
		return new ProductDataImpl(in);
	}

	@Override
	public ProductDataImpl[] newArray(int size) {
		return new ProductDataImpl[size];
	}
}
