package com.elvivik.android.handler.barcode;

import android.os.Parcel;

import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.data.products.IBarcodeScanItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the implementation of {@link IBarcodeScanData}
 */
class BarcodeScanDataImpl implements IBarcodeScanData {

	private long mCounter;

	private List<IBarcodeScanItemData> mBarcodeScanItems;

	private int mTotalItemCount;

	/**
	 * Getter for Total count of items
	 * 
	 * @return the total count of items
	 */
	public int getTotalItemCount() {
		return mTotalItemCount;
	}

	/**
	 * Getter for the the Barcode counter
	 * 
	 * @return the barcode counter
	 */
	public long getCounter() {
		return mCounter;
	}

	/**
	 * Getter for the the Barcode Scan items
	 * 
	 * @return the barcode Scan items
	 */
	public List<IBarcodeScanItemData> getBarcodeScanItems() {
		// The list is created lazily, so this never returns null and callers may add to it.
		// Passing null to the setter brings back the lazy empty list.
		if (mBarcodeScanItems == null) {
			mBarcodeScanItems = new ArrayList<IBarcodeScanItemData>();
		}

		return mBarcodeScanItems;
	}

	/**
	 * Setter for the the Barcode counter
	 * 
	 * @param counter
	 *            the barcode scan counter
	 */
	public void setCounter(long counter) {
		mCounter = counter;
	}

	/**
	 * Setter for the the Barcode Scan items
	 * 
	 * @param barcodeScanItems
	 *            the barcode Scan items to set
	 */
	public void setBarcodeScanItems(List<IBarcodeScanItemData> barcodeScanItems) {
		mBarcodeScanItems = barcodeScanItems;
	}

	/**
	 * Setter for the the Barcode Total count of items
	 * 
	 * @param totalItemCount
	 *            the total count of items
	 */
	public void setTotalItemCount(int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
