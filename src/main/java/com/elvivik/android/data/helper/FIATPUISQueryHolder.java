/*
 * Immutable holder for item-related values: department, class and item ids split from one
 * hyphenated id, plus product name, product and variation data, selected dimensions, list id,
 * registry type, store id, a selected ESP cat entry id and tracking data. All fields are final and
 * set once, either by the public constructor or by the Parcel constructor that
 * FIATPUISQueryHolderCreator calls. writeToParcel and that constructor must keep the same field
 * order.
 */
package com.elvivik.android.data.helper;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.StringUtils;

public class FIATPUISQueryHolder implements Parcelable {
	
	private final String mDepartmentId;
	private final String mClassId;
	private final String mItemId;
	private final String mProductName;
	private final ProductDetailData mProductDetailData;
	private final VariationItemData mVariationData;
	/**
	 * Bundle of selected dimensions, stored as the caller passed it.
	 */
	private final Bundle mSelectedDimensions;
	private final String mListId;
	private final ListRegistryType mRegType;
	private final String mSelectedESPCatEntryId;
	private final String mStoreID;
	private final TrackProductParcel mTrackData;
	
	public FIATPUISQueryHolder(String fullItemId, String productName,
							   ProductDetailData productDetailData, VariationItemData variationData,
							   Bundle selectedDimensions, String listId,
							   String storeID, ListRegistryType regType,
							   String selectedESPCatEntryId,
							   TrackProductParcel trackData) {
		// fullItemId is expected as "department-class-item"
		if (StringUtils.isValid(fullItemId)) {
			String[] itemIds;
			// split treats its argument as a regular expression and drops trailing empty strings:
			// "12-345-6789" gives three parts, "12-345-" gives two, and "12--6789" gives three
			// with an empty class id.
			itemIds = fullItemId.split("-");

			// Any other part count, such as two from "12-345" or four from "1-2-3-4", leaves all
			// three ids empty rather than partly filled.
			if (itemIds.length == 3){
				mDepartmentId = itemIds[0];
				mClassId = itemIds[1];
				mItemId = itemIds[2];
			} else {
				mDepartmentId = "";
				mClassId = "";
				mItemId = "";
			}
		} else {
			// When StringUtils.isValid returns false, the three ids are empty strings, so this
			// constructor never leaves them null.
			mDepartmentId = "";
			mClassId = "";
			mItemId = "";
		}
		// The remaining arguments are stored as given, without copying; later changes the caller
		// makes to the Bundle show through getSelectedDimensions.
		mProductName = productName;
		mProductDetailData = productDetailData;
		mVariationData = variationData;
		mSelectedDimensions = selectedDimensions;
		mListId = listId;
		mStoreID = storeID;
		mRegType = regType;
		mSelectedESPCatEntryId = selectedESPCatEntryId;
		mTrackData = trackData;
	}

	public String getDepartmentId() {
		return mDepartmentId;
	}

	public String getClassId() {
		return mClassId;
	}

	public String getItemId() {
		return mItemId;
	}
	
	public String getProductName() {
		return mProductName;
	}

	public ProductDetailData getProductDetailData() {
		return mProductDetailData;
	}

	public VariationItemData getVariationData() {
		return mVariationData;
	}

	public Bundle getSelectedDimensions() {
		return mSelectedDimensions;
	}
	
	public String getStoreID() {
		return mStoreID;
	}
	
	public String getListId() {
		return mListId;
	}
	
	public ListRegistryType getRegType() {
		return mRegType;
	}
	
	public String getSelectedESPCatEntryId() {
		return mSelectedESPCatEntryId;
	}
	
	public TrackProductParcel getTrackData() {
		return mTrackData;
	}
	
	@Override
	public String toString() {
		// Only the three ids and the product name appear; the other fields are left out of the
		// string.
		return "{" + 
				"departmentId=" + mDepartmentId + ", " + 
				"classId=" + mClassId + ", " + 
				"itemId=" + mItemId + ", " + 
				"productName=" + mProductName + 
				"}";
	}
	
	/**
	 * Reads in the order writeToParcel writes: four strings, then product data, variation data and
	 * registry type through readValue, the dimensions Bundle, list id, store id, ESP cat entry id
	 * and tracking data.
	 */
	protected FIATPUISQueryHolder(Parcel in) {
		mDepartmentId = in.readString();
		mClassId = in.readString();
		mItemId = in.readString();
		mProductName = in.readString();
		// readValue returns whatever type writeValue recorded, so each cast assumes the writer
		// stored that type; a value written as null comes back null.
		mProductDetailData = (ProductDetailData) in.readValue(FIATPUISQueryHolder.class.getClassLoader());
		mVariationData = (VariationItemData) in.readValue(FIATPUISQueryHolder.class.getClassLoader());
		mRegType =  (ListRegistryType) in.readValue(FIATPUISQueryHolder.class.getClassLoader());
		mSelectedDimensions = in.readBundle();
		mListId = in.readString();
		mStoreID = in.readString();
		mSelectedESPCatEntryId = in.readString();
		mTrackData = (TrackProductParcel) in.readValue(FIATPUISQueryHolder.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write's position must match the Parcel constructor; adding or reordering a write
		// without doing the same there misreads every later field.
		dest.writeString(mDepartmentId);
		dest.writeString(mClassId);
		dest.writeString(mItemId);
		dest.writeString(mProductName);
		// writeValue tags each value with its type, so ProductDetailData, VariationItemData,
		// ListRegistryType and TrackProductParcel must be types a Parcel can write, such as
		// Parcelable, Serializable or enum, or the write throws.
		dest.writeValue(mProductDetailData);
		dest.writeValue(mVariationData);
		dest.writeValue(mRegType);
		dest.writeBundle(mSelectedDimensions);
		dest.writeString(mListId);
		dest.writeString(mStoreID);
		dest.writeString(mSelectedESPCatEntryId);
		dest.writeValue(mTrackData);
	}
	
	/** Parcelable contract methods**/
	
	public static final Parcelable.Creator<FIATPUISQueryHolder> CREATOR = new FIATPUISQueryHolderCreator();
}
