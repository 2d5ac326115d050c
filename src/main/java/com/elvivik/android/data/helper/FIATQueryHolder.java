/*
 * Immutable, parcelable holder for department, class and item ids split from one hyphenated id,
 * plus a product name. The public constructor does the split. The Parcel constructor, used by
 * FIATQueryHolderCreator, reads the four strings back in the order writeToParcel writes them.
 */
package com.elvivik.android.data.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.util.StringUtils;

public class FIATQueryHolder implements Parcelable {
	
	private final String mDepartmentId;
	private final String mClassId;
	private final String mItemId;
	private final String mProductName;
	
	public FIATQueryHolder(String fullItemId, String productName) {
		// fullItemId is expected as "department-class-item"
		if (StringUtils.isValid(fullItemId)) {
			String[] itemIds;
			// With "12-345-6789" the three parts fill department, class and item; any other part
			// count, such as two from "12-345", sets all three to empty strings.
			itemIds = fullItemId.split("-");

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
			mDepartmentId = "";
			mClassId = "";
			mItemId = "";
		}
		// The product name is kept as given, so it may be null.
		mProductName = productName;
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
	
	@Override
	public String toString() {
		return "{" + 
				"departmentId=" + mDepartmentId + ", " + 
				"classId=" + mClassId + ", " + 
				"itemId=" + mItemId + ", " + 
				"productName=" + mProductName + 
				"}";
	}
	
	protected FIATQueryHolder(Parcel in) {
		mDepartmentId = in.readString();
		mClassId = in.readString();
		mItemId = in.readString();
		mProductName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDepartmentId);
		dest.writeString(mClassId);
		dest.writeString(mItemId);
		dest.writeString(mProductName);
	}
	
	/** Parcelable contract methods**/
	
	public static final Parcelable.Creator<FIATQueryHolder> CREATOR = new FIATQueryHolderCreator();
}
