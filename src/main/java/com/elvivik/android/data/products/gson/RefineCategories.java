/*
 * Wraps the FacetView list of one refine-categories block from a product list response and exposes
 * the refinement categories of its first FacetView. ProductList reads the categories through
 * getRefineCategoryList and parcels this class as part of its own state.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.RefineCategoryData;

import java.util.ArrayList;
import java.util.List;

public class RefineCategories implements Parcelable
{
	@SerializedName("FacetView")
	private List<FacetView> mFacetViewList = new ArrayList<FacetView>();

	public RefineCategories()
	{
	}

	public RefineCategories(Parcel in)
	{
		readFromParcel(in);
	}

	public List<FacetView> getFacetViewList()
	{
		return this.mFacetViewList;
	}

	public List<RefineCategoryData> getRefineCategoryList()
	{
		// Returns null, not an empty list, when there is no FacetView.
		return mFacetViewList != null && mFacetViewList.size() > 0 ? mFacetViewList.get(0).getRefineCategoryList() : null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel in)
	{
		// Fills the existing list, so the field is not null after unparcelling.
		in.readList(mFacetViewList, this.getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeList(mFacetViewList);
	}

	// Parcelling part
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public RefineCategories createFromParcel(Parcel parcel)
		{
			return new RefineCategories(parcel);
		}

		@Override
		public RefineCategories[] newArray(int size)
		{
			return new RefineCategories[size];
		}
	};
}
