/*
 * Represents a category node parsed by Gson, with an id, a name and a list of Child items. It
 * parcels them as child list, then id, then name. The Parcel constructor, called by CREATOR, fills
 * the same fields through the private readFromParcel.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Taxonomy implements Parcelable {

	@SerializedName("Child")
	private List<Child> mChild = new ArrayList<Child>();
	@SerializedName("categoryId")
	private String mCategoryId;
	@SerializedName("name")
	private String mName;

	public Taxonomy() {
	}

	public Taxonomy(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Returns the live list, so a caller that changes it changes this node.
	 */
	public List<Child> getChild() {
		return mChild;
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public String getName() {
		return mName;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Taxonomy createFromParcel(Parcel in) {
			return new Taxonomy(in);
		}

		@Override
		public Taxonomy[] newArray(int size) {
			return new Taxonomy[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mChild);
		dest.writeString(mCategoryId);
		dest.writeString(mName);
	}

	/**
	 * The order must mirror writeToParcel; readList adds the children to the empty initial list
	 * using this class's loader.
	 */
	private void readFromParcel(Parcel in) {
		in.readList(mChild, getClass().getClassLoader());
		mCategoryId = in.readString();
		mName = in.readString();
	}

}
